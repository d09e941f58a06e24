/*
 * Fluent builder whose setters only record fields. request() wraps them in a Volley
 * JsonObjectRequest and adds it to one queue shared by the whole process, which UrlRequest also
 * uses through queue(). The queue is created on first use from the application context, which the
 * constructor keeps so that no activity is held by the shared queue.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds and sends a JSON request over Volley. Replies arrive on the main thread; a reply with an HTTP error
 * status reaches the fail listener as a {@link StarbabaServerError} with that status and the reply's text.
 */
public class NetRequestBuilder {

    /**
     * Shared by every builder and by UrlRequest; null until the first request.
     */
    private static RequestQueue requestQueue;

    private final Context context;

    private String url;

    private JSONObject json;

    /**
     * Defaults to GET; the callers shown, UserService and StatisticsManager, set POST.
     */
    private int method = Request.Method.GET;

    private Response.Listener<JSONObject> success;

    private Response.ErrorListener fail;

    private NetRequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NetRequestBuilder newBuilder(Context context) {
        return new NetRequestBuilder(context);
    }

    public NetRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public NetRequestBuilder json(JSONObject json) {
        this.json = json;
        return this;
    }

    public NetRequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public NetRequestBuilder success(Response.Listener<JSONObject> success) {
        this.success = success;
        return this;
    }

    public NetRequestBuilder fail(Response.ErrorListener fail) {
        this.fail = fail;
        return this;
    }

    /**
     * No check or copy happens here; it returns the same builder so calls can chain into
     * request().
     */
    public NetRequestBuilder build() {
        return this;
    }

    public void request() {
        JsonObjectRequest request = new JsonObjectRequest(method, url, json,
                response -> {
                    // A missing success listener is allowed and the reply is dropped, as for
                    // StatisticsManager, which sets only a fail listener.
                    if (success != null) {
                        success.onResponse(response);
                    }
                },
                error -> {
                    if (fail == null) {
                        return;
                    }
                    // When an HTTP reply exists, its status and body text are repackaged, e.g. a
                    // 500 with body "busy" reaches the listener as StarbabaServerError with
                    // errorCode 500 and message "busy"; otherwise the original VolleyError passes
                    // through unchanged.
                    if (error.networkResponse != null) {
                        fail.onErrorResponse(new StarbabaServerError(error.networkResponse.statusCode,
                                new String(error.networkResponse.data, StandardCharsets.UTF_8)));
                    } else {
                        fail.onErrorResponse(error);
                    }
                });
        queue(context).add(request);
    }

    /**
     * Synchronized so two first calls on different threads can't each create a queue; every later
     * call returns the first queue, whatever context it is given.
     */
    static synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
