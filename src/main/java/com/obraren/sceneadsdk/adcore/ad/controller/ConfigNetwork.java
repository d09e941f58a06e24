/*
 * Sends the position controller's config requests as POSTs built with NetRequestBuilder. Each one
 * goes to a sub-path under this request's path, and results come back on the caller's Volley
 * listeners. Only the position request carries a body field; the others send an empty JSON object.
 * Each call fires its request and keeps nothing, so there is no caching here.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config requests of PositionConfigController: one POST to the backend each.
 */
class ConfigNetwork extends BaseRequest {

    ConfigNetwork(Context context) {
        super(context);
    }

    @Override
    protected String getRequestPath() {
        // This is the request path that the inherited getUrl builds on for each sub-path below,
        // such as position or high-ecpm.
        return "config";
    }

    void requestAdConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("ad", new JSONObject(), listener, errorListener);
    }

    void requestPositionConfig(String cpAdPosId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            // A failed put is only printed, and the request then goes out with an empty body.
            body.put("cpAdPosId", cpAdPosId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("position", body, listener, errorListener);
    }

    void requestGlobalConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("global", new JSONObject(), listener, errorListener);
    }

    void requestAdLoaderConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("sdk", new JSONObject(), listener, errorListener);
    }

    void requestHighEcpmConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("high-ecpm", new JSONObject(), listener, errorListener);
    }

    void requestProdIdList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("prod-ids", new JSONObject(), listener, errorListener);
    }

    private void post(String path, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Success and failure both arrive only through the two passed listeners; this method
        // returns nothing.
        NetRequestBuilder.newBuilder(context)
                .url(getUrl(path))
                .json(body)
                .method(Request.Method.POST)
                .success(listener)
                .fail(errorListener)
                .build()
                .request();
    }
}
