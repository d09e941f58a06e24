/*
 * Fetches the preload configuration with a GET request and hands the parsed PreloadConfig to a
 * caller's NetCallback. getInstance provides one shared repository whose request URL is built once
 * from the server host, and getPreloadConfig sends the request and routes the response to
 * onConfigSuccess or the error to onConfigError.
 */
package com.obraren.sceneadsdk.adcore.predownload;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetCallbackHelper;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import text.codec.strings.StringDecoder;

import org.json.JSONObject;

public class PreDownloadRepository {

    private String configUrl;

    private static final String TAG = StringDecoder.decode("");

    private static volatile PreDownloadRepository instance;

    private PreDownloadRepository() {
        // The host is read once here, so later host changes do not affect the URL this singleton
        // uses.
        this.configUrl = NetSeverUtils.getHost() + StringDecoder.decode("") + StringDecoder.decode("");
    }

    public static PreDownloadRepository getInstance() {
        if (instance == null) {
            synchronized (PreDownloadRepository.class) {
                if (instance == null) {
                    instance = new PreDownloadRepository();
                }
            }
        }
        return instance;

    }

    public void getPreloadConfig(Context context, NetCallback<PreloadConfig> callback) {
        NetRequest.builder(context)
                .url(this.configUrl)
                .method(Request.Method.GET)
                .success(response -> {
                    onConfigSuccess(callback, response);
                })
                .fail(error -> {
                    onConfigError(callback, error);
                })
                .build().request();
    }


    private static void onConfigError(NetCallback<PreloadConfig> callback, VolleyError error) {
        // Only the error message reaches the caller, not the VolleyError itself.
        NetCallbackHelper.notifyFail(callback, error.getMessage());
    }

    private static void onConfigSuccess(NetCallback<PreloadConfig> callback, JSONObject response) {
        LogUtils.logi(null, StringDecoder.decode("") + response.toString());
        // Parsing is left to PreloadConfig.parseJson, and its result is logged and then passed on
        // unchanged to the success callback.
        PreloadConfig config = PreloadConfig.parseJson(response);
        LogUtils.logi(null, StringDecoder.decode("") + config);
        NetCallbackHelper.notifySuccess(callback, config);
    }

}
