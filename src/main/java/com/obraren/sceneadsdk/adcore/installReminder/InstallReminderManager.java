/*
 * Checks a downloaded ad file and, when the file parses as an APK whose package is not installed,
 * shows a long toast telling the user where the file is so they can install it. A single shared
 * instance does the work. scan takes the app context from AdCoreEnv and the file path from
 * InstallAppData, so AdCoreEnv must already hold a context when scan runs.
 */
package com.obraren.sceneadsdk.adcore.installReminder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.installReminder.data.InstallAppData;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * Reminds the user to install an app an ad downloaded, once its file is a whole APK of an app not installed yet.
 */
public class InstallReminderManager {

    private static final String TAG = "InstallReminder";

    private static final InstallReminderManager INSTANCE = new InstallReminderManager();

    public static InstallReminderManager getInstance() {
        return INSTANCE;
    }

    public void scan(InstallAppData data) {
        Context context = AdCoreEnv.getContext();
        PackageManager packageManager = context.getPackageManager();
        // An empty path skips parsing. A partial or unreadable file also gives null archive info,
        // and the scan then ends with only a log line.
        PackageInfo archive = TextUtils.isEmpty(data.getFilePath())
                ? null : packageManager.getPackageArchiveInfo(data.getFilePath(), 0);
        if (archive == null) {
            LogUtils.logd(TAG, "no whole app yet: " + data);
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is why the toast is shown from the catch branch.
            packageManager.getPackageInfo(archive.packageName, 0);
            LogUtils.logd(TAG, "already installed: " + data);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "Downloaded " + archive.packageName + ": install it from " + data.getFilePath(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
