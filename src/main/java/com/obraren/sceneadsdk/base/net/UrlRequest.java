/*
 * Fluent builder for a text GET. The setters record the URL and listeners, and execute() adds a
 * Volley StringRequest to the queue NetRequestBuilder shares. It extends BaseRequest only for the
 * stored context: its URL is used exactly as given and is never built from host or service.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A GET of a URL whose reply is text, such as a bid's win or loss notice.
 */
public class UrlRequest extends BaseRequest {

    private String url;

    private Response.Listener<String> success;

    private Response.ErrorListener fail;

    private UrlRequest(Context context) {
        super(context);
    }

    public static UrlRequest builder(Context context) {
        // The application context is stored because the shared queue may be created from it.
        return new UrlRequest(context.getApplicationContext());
    }

    public UrlRequest url(String url) {
        this.url = url;
        return this;
    }

    public UrlRequest success(Response.Listener<String> success) {
        this.success = success;
        return this;
    }

    public UrlRequest fail(Response.ErrorListener fail) {
        this.fail = fail;
        return this;
    }

    public UrlRequest build() {
        return this;
    }

    public void execute() {
        // The listeners go to Volley as set, and an error reply is not repackaged into
        // StarbabaServerError the way NetRequestBuilder does it.
        NetRequestBuilder.queue(context).add(new StringRequest(Request.Method.GET, url, success, fail));
    }
}
