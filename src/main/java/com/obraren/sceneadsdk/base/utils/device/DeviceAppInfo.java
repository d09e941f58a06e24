/*
 * Looks up another app's display label through the PackageManager.
 */
package com.obraren.sceneadsdk.base.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the apps installed on the device.
 */
public class DeviceAppInfo {

    /**
     * The name the device shows for the app of the given package, "" when it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which the
            // catch turns into an empty name; flags 0 asks for no extra metadata.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
