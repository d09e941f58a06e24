/*
 * Gives subclasses a context and a URL scheme. getUrl joins the host from the SDK params, the
 * service name and a path, and the service name defaults to the request path.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

/**
 * Base of the SDK's requests to its backend.
 */
public abstract class BaseRequest {

    protected final Context context;

    protected BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * The path of the backend's service this request belongs to.
     */
    protected String getRequestPath() {
        // Null by default, and buildUrl drops null parts, so a subclass that doesn't override this
        // gets URLs of host plus path only.
        return null;
    }

    protected String getServiceName() {
        return getRequestPath();
    }

    protected String getHost() {
        return NetSeverUtils.getHost();
    }

    /**
     * The URL of a path of this request's service.
     */
    protected String getUrl(String path) {
        return NetSeverUtils.buildUrl(getHost(), getServiceName(), path);
    }
}
