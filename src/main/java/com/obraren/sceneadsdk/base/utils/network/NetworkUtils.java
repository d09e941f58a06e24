/*
 * Answers two network questions: whether the device has an active network that is available, and
 * whether any network interface bears one of two names. Both return false rather than throw. A
 * null context, service or active network gives false, and any error while listing interfaces is
 * printed and gives false.
 */
package com.obraren.sceneadsdk.base.utils.network;

import shared.strings.codec.StringDecryptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        if(context == null) {
            return false;
        } else {
            // The service is looked up by a name from StringDecryptor, and the result is cast to
            // ConnectivityManager.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecryptor.decrypt(""));
            if(connectivityManager == null) {
                return false;
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo == null) {
                    return false;
                } else {
                    // isAvailable reports whether a connection is possible; it does not test that
                    // traffic actually gets through.
                    return activeNetworkInfo.isAvailable();
                }
            }
        }
    }

    /**
     * 是否存在两个指定名称之一的网络接口
     */
    public static boolean hasNamedNetworkInterface() {
        try {
            // Collections.list copies the enumeration first; if getNetworkInterfaces returns null,
            // Collections.list throws and the catch below returns false.
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            NetworkInterface networkInterface;
            // Walks the interfaces until one name matches either decrypted string, then returns
            // true; running out of interfaces returns false.
            do {
                if (!interfaces.hasNext()) {
                    return false;
                }
                networkInterface = interfaces.next();
            } while (!networkInterface.getName().equals(StringDecryptor.decrypt("")) && !networkInterface.getName().equals(StringDecryptor.decrypt("")));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
