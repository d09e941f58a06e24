/*
 * Reads the backend host from the SDK params held by AdCoreEnv on every call and builds request
 * URLs from it; getBaseHost returns the same value as getHost.
 */
package com.obraren.sceneadsdk.base.net;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;

/**
 * The backend's address, as the app set it in the SDK's params.
 */
public class NetSeverUtils {

    public static String getHost() {
        return AdCoreEnv.getParams().getServerHost();
    }

    public static String getBaseHost() {
        return getHost();
    }

    /**
     * The host followed by the non-empty parts, joined by "/".
     */
    public static String buildUrl(String host, String service, String path) {
        StringBuilder url = new StringBuilder(host);
        for (String part : new String[]{service, path}) {
            // Null or empty parts are skipped, e.g. host "h", service "user" and path null give
            // "h/user"; slashes already in a part are kept as given.
            if (!TextUtils.isEmpty(part)) {
                url.append('/').append(part);
            }
        }
        return url.toString();
    }
}
