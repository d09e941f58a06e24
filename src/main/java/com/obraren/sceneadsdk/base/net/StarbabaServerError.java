/*
 * VolleyError subclass with an int code; NetRequestBuilder builds it with the HTTP status as the
 * code and the reply body as the message.
 */
package com.obraren.sceneadsdk.base.net;

import com.android.volley.VolleyError;

/**
 * The backend refused a request: its error code and message.
 */
public class StarbabaServerError extends VolleyError {

    private final int errorCode;

    public StarbabaServerError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
