/*
 * Sends one POST asking the server for the link that belongs to an ID, with the product ID and the
 * link ID as body fields. Success and failure go straight to the Volley listeners the caller
 * passes in.
 */
package com.obraren.sceneadsdk.support.functions.redirect;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;

import org.json.JSONObject;

import strings.codec.core.StringDecryptor;

/**
 * 服务类：从服务端获取跳转链接
 *
 */
public class LinkRequest extends BaseRequest {

    String path = StringDecryptor.decrypt("");

    protected LinkRequest(Context context) {
        super(context);
    }

    /**
     * 请求ID对应的链接
     *
     * @param id            链接ID
     * @param listener      成功回调
     * @param errorListener 错误回调
     */
    protected void requestLink(int id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The full address comes from resolveUrl applied to the path field.
        String url = resolveUrl(path);
        try {
            JSONObject params = new JSONObject();
            IModuleSceneAdService moduleSceneAdService = ServiceLocator.get(IModuleSceneAdService.class);
            // The product ID is read from the IModuleSceneAdService found through ServiceLocator.
            params.put(StringDecryptor.decrypt(""), moduleSceneAdService.getPrdId());
            params.put(StringDecryptor.decrypt(""), id);
            newBuilder()
                    .url(url)
                    .params(params)
                    .listener(listener)
                    .errorListener(errorListener)
                    .method(Request.Method.POST).build().start();
        } catch (Exception e) {
            // If building the body or request throws, the exception is only printed and neither
            // listener is called.
            e.printStackTrace();
        }
    }

    @Override
    protected String getBasePath() {
        return StringDecryptor.decrypt("");
    }

}
