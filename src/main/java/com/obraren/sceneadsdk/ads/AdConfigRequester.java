/*
 * Requests ad position configuration from the server and hands the parsed result to a caller's
 * callback. A single shared instance is built lazily from the application context. requestAdConfig
 * builds a request body from a bid token and one composed position string, then POSTs it as JSON
 * through the base networking builder. The JSON response is mapped onto PositionConfigResponse
 * with fastjson. Network errors go to onFail with the Volley error message, and so does a response
 * that maps to null.
 */
package com.obraren.sceneadsdk.ads;

import security.text.decode.StringDecryptor;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 负责向服务端请求广告的配置
 * </p>
 */
public final class AdConfigRequester extends BaseRequest {

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class InstanceHolder {
        private static final AdConfigRequester INSTANCE = new AdConfigRequester();
    }

    public static AdConfigRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Passes only the Volley error's message text to the caller, so the status code and response
     * body are not forwarded.
     */
    private static void notifyFail(NetCallback<PositionConfigResponse> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    /**
     * Reserialises the Volley JSONObject to text so fastjson can bind it to
     * PositionConfigResponse; a null bind result is reported through onFail rather than passed on
     * as a success.
     */
    private static void notifySuccess(NetCallback<PositionConfigResponse> callback, JSONObject jsonObject) {
        PositionConfigResponse positionConfigResponse = JSON.parseObject(jsonObject.toString(), PositionConfigResponse.class);
        if (positionConfigResponse == null) {
            callback.onFail(StringDecryptor.decrypt(""));
            return;
        }
        callback.onSuccess(positionConfigResponse);
    }


    /**
     * Private so that getInstance is the only way to obtain the requester; the base request is
     * tied to the application context, not to an Activity.
     */
    private AdConfigRequester() {
        super(AdCoreEnv.getApplication());
    }

    @Override
    protected String getRequestPath() {
        return null;
    }

    /**
     * Only one position is requested per call: the list in field b always holds exactly one entry.
     * The callback fires asynchronously from Volley, and nothing fires if building the JSON body
     * throws.
     */
    public final void requestAdConfig(String bidToken, String sceneAdId, String positionId, NetCallback<PositionConfigResponse> callback) {
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.a = bidToken;

        List<String> request = new ArrayList<>();
        configRequest.b = request;

        // The entry joins the app tag, the scene ad id and the position id with fixed strings in
        // between; a null argument is concatenated as the text "null".
        String info = StringDecryptor.decrypt("") + AdCoreEnv.getAppTag() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId;
        request.add(info);

        String url = NetSeverUtils.buildUrl(NetSeverUtils.getHost(), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        try {
            // The request object goes through fastjson to text and then into org.json, because the
            // request builder takes an org.json object.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(configRequest));
            NetRequestBuilder.newBuilder(context)
                    .url(url)
                    .json(jsonObject)
                    .method(Request.Method.POST)
                    .success(response -> notifySuccess(callback, response))
                    .fail(error -> notifyFail(callback, error))
                    .build()
                    .request();
        } catch (Exception e) {
        }
    }

}
