/*
 * Maps the connection type reported by NetworkUtils to a code string. There is one code each for
 * 2G, 3G, 4G, Wi-Fi and Ethernet, and one shared fallback code for every other type.
 */
package com.obraren.sceneadsdk.sensorsdata.util;

import android.content.Context;

import encoded.strings.util.StringDecryptor;
import com.blankj.utilcode.util.NetworkUtils;

/**
 * @descreption 网络状态
 */

public class NetworkCodeUtil {
    public static String getNetworkCode(Context pContext) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        String networkCode = "";
        switch (networkType) {
            case NETWORK_2G:
                networkCode = StringDecryptor.decrypt("");
                break;
            case NETWORK_3G:
                networkCode = StringDecryptor.decrypt("");
                break;
            case NETWORK_4G:
                networkCode = StringDecryptor.decrypt("");
                break;
            case NETWORK_WIFI:
                networkCode = StringDecryptor.decrypt("");
                break;
            case NETWORK_ETHERNET:
                networkCode = StringDecryptor.decrypt("");
                break;
            // Any network type not listed above ends here and gets the fallback code.
            default:
                networkCode = StringDecryptor.decrypt("");
                break;
        }
        return networkCode;
    }
}
