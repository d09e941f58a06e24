/*
 * Turns a numeric link ID into a URL by asking the server, then opens it or shows a short toast
 * when nothing usable comes back. launchById goes through fetchUrl, which rejects IDs of zero or
 * below, answers from an in-memory map for IDs it has seen, and otherwise asks LinkRequest. Both
 * paths pass the URL through deliver, which decides success. The map lives on the lazily created
 * shared instance.
 */
package com.obraren.sceneadsdk.support.functions.redirect;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import strings.codec.core.StringDecryptor;

/**
 * 业务类：从服务端获取跳转链接，并打开链接
 *
 */
public class LinkLauncher {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private volatile static LinkLauncher instance;
    private LinkRequest linkRequest;
    private Context appContext;
    /**
     * Maps a link ID to the last non-empty URL the server returned; nothing here removes entries.
     */
    private Map<Integer, String> urlCache = new HashMap<>();

    public LinkLauncher(Context context) {
        linkRequest = new LinkRequest(context);
        appContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static LinkLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (LinkLauncher.class) {
                if (instance == null) {
                    instance = new LinkLauncher(context);
                }
            }
        }

        return instance;
    }

    private void deliver(String url, LinkCallback callback) {
        // Null, empty, or equal to a decoded constant counts as failure; any other value is passed
        // on as success.
        if (TextUtils.isEmpty(url) || url.equals(StringDecryptor.decrypt(""))) {
            callback.onResult(false, null);
        } else {
            callback.onResult(true, url);
        }
    }

    /**
     * 第一步：请求ID对应的链接
     * 第二步：打开链接，失败时提示
     *
     * @param id 链接ID
     */
    public void launchById(int id) {
        fetchUrl(id, new LinkCallback() {
            @Override
            public void onResult(boolean isSuccess, String url) {
                if (isSuccess) {
                    // The URL is placed between two decoded constants before LaunchUtils opens it.
                    LaunchUtils.launch(appContext, StringDecryptor.decrypt("") + url + StringDecryptor.decrypt(""));
                } else {
                    ToastUtils.makeText(appContext, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取ID对应的地址，结果会缓存
     *
     * @param id       链接ID
     * @param callback 结果回调
     */
    public void fetchUrl(int id, LinkCallback callback) {
        // For example, fetchUrl(0, cb) calls cb.onResult(false, null) without any request.
        if (id <= 0) {
            callback.onResult(false, null);
            return;
        }

        if (urlCache.containsKey(id)) {
            deliver(urlCache.get(id), callback);
        } else {
            linkRequest.requestLink(id, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String url = response.optString(StringDecryptor.decrypt(""));
                    if (!TextUtils.isEmpty(url)) {
                        // Empty answers are not cached, so the same ID is requested again next
                        // time.
                        urlCache.put(id, url);
                    }
                    deliver(url, callback);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onResult(false, null);
                }
            });
        }
    }
}
