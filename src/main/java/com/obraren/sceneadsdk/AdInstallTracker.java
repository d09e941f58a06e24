/*
 * Tracks apps whose ads were clicked but not yet installed, and reports each one once it shows up
 * as installed. A click becomes a record in pendingApps, keyed by package name, and the
 * constructor fills that map from MMKV so records survive a restart. A single background looper
 * thread runs checkPending, which persists the map and posts itself again every minute while
 * records remain. The methods that change the map are synchronized on the tracker, so the worker
 * thread, callers and the async save all share one lock.
 */
package com.obraren.sceneadsdk;

import app.strings.codec.StringDecryptor;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.AsyncExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdInstallTracker {

    private static final String TAG = StringDecryptor.decode("");
    private static final String PREF_KEY = StringDecryptor.decode("");
    private static final String CACHE_KEY = StringDecryptor.decode("");

    /**
     * Keyed by package name, so a second click on the same package replaces the earlier record and
     * its click time.
     */
    private final Map<String, InstallRecord> pendingApps = new HashMap<>();
    private final MMKV store;
    private DelayedWorker delayedWorker;

    private static class Holder {
        private static final AdInstallTracker INSTANCE = new AdInstallTracker();
    }

    public static AdInstallTracker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Apps already installed at click time are ignored, so only installs that happen after the
     * click get reported.
     */
    private synchronized void addPending(AdClickInfo clickInfo) {
        InstallRecord record = new InstallRecord();
        String pkg = clickInfo.getPackageName();
        if (AppUtils.isAppInstalled(pkg)) {
            LogUtils.logi(TAG, pkg + StringDecryptor.decode(""));
            return;
        }
        record.setPackageName(pkg);
        record.setClickTime(clickInfo.getClickTime());
        // The statistics bean is kept as JSON so the record can be persisted with the rest of the
        // map and rebuilt into a bean when the install is seen.
        record.setStatisticsJson(GsonUtils.toJson(clickInfo.statisticsBean));
        pendingApps.put(pkg, record);
        ensureScheduled();
    }

    // Drops expired records, reports newly installed apps and re-checks later while any remain
    private synchronized void checkPending() {
        if (pendingApps.isEmpty()) {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
            return;
        }
        LogUtils.logi(TAG, StringDecryptor.decode(""));
        if (AdCoreEnv.isDebugMode()) {
            LogUtils.logi(TAG, StringDecryptor.decode("") + pendingApps);
        }
        // Keys to drop are gathered first and removed after the loop, because removing through the
        // map while iterating its key set would throw ConcurrentModificationException.
        Iterator<String> keys = pendingApps.keySet().iterator();
        ArrayList<String> removeList = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            if (pendingApps.get(key).isExpired()) {
                LogUtils.logi(TAG, key + StringDecryptor.decode(""));
                removeList.add(key);
            } else if (AppUtils.isAppInstalled(key)) {
                LogUtils.logi(TAG, key + StringDecryptor.decode(""));
                String json = pendingApps.get(key).getStatisticsJson();
                // A record without statistics JSON is still removed, just with no upload.
                if (json != null) {
                    StatisticsAdBean bean = GsonUtils.fromJson(json, StatisticsAdBean.class);
                    bean.setInstall(true);
                    ErrorReporter.uploadStatistics(bean);
                }
                removeList.add(key);
            } else {
                LogUtils.logi(TAG, key + StringDecryptor.decode(""));
            }
        }
        for (String key : removeList) {
            pendingApps.remove(key);
        }
        // Saving runs even when nothing changed and goes through AsyncExecutor. saveToStore takes
        // the same lock, so it waits until this check returns.
        saveAsync();
        if (!pendingApps.isEmpty()) {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
            // 60 * 1000 ms is one minute. postTask first clears any queued run, so at most one
            // check is ever waiting.
            delayedWorker.postTask(60 * 1000);
        } else {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
        }
    }

    private synchronized void saveToStore() {
        store.encode(CACHE_KEY, GsonUtils.toJson(pendingApps));
    }

    private synchronized void ensureScheduled() {
        if (delayedWorker == null) {
            // The worker is created on the first record or start request and then reused; the
            // lambda calls back into this tracker on the worker thread.
            delayedWorker = new DelayedWorker(() -> checkPending());
            delayedWorker.startLooper();
        }
        if (!pendingApps.isEmpty()) {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
            // A zero delay runs a check as soon as the looper picks it up, and it also cancels any
            // pending minute-long wait.
            delayedWorker.postTask(0);
        }
    }

    private void saveAsync() {
        AsyncExecutor.getInstance().execute(() -> saveToStore());
    }

    // Background looper thread that runs a single task, replacing any pending run
    private static class DelayedWorker extends HandlerThread {
        private final Runnable task;
        private Handler handler;

        public DelayedWorker(Runnable task) {
            super(StringDecryptor.decode(""));
            this.task = task;
        }

        /**
         * getLooper blocks until the started thread has prepared its looper, so the handler is
         * bound to the worker thread before any task is posted.
         */
        private void startLooper() {
            start();
            if (handler == null) {
                handler = new Handler(getLooper());
            }
        }

        private void postTask(long delay) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task, delay);
        }
    }

    /**
     * Resumes checks for records restored from storage. It does nothing when the feature flag is
     * off or no records are waiting.
     */
    public void startChecking() {
        if (!AdCoreEnv.getParams().isEnableAdClickStatisticsInstall()) {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
            return;
        }
        if (pendingApps.isEmpty()) {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
            return;
        }
        ensureScheduled();
    }

    /**
     * Null clicks, and clicks made while the install-statistics flag is off, are dropped without a
     * record.
     */
    public void recordAdClick(AdClickInfo adClickRecord) {
        if (!AdCoreEnv.getParams().isEnableAdClickStatisticsInstall()) {
            LogUtils.logi(TAG, StringDecryptor.decode(""));
            return;
        }
        if (adClickRecord == null) {
            return;
        }
        addPending(adClickRecord);
    }

    /**
     * An empty stored string or a JSON null leaves the map empty. Checking does not start until
     * startChecking or a new click schedules it.
     */
    private AdInstallTracker() {
        store = MMKVUtils.mmkvWithID(StringDecryptor.decode(""));
        String json = store.decodeString(StringDecryptor.decode(""));
        if (!TextUtils.isEmpty(json)) {
            Map<String, InstallRecord> records = GsonUtils.fromJson(json, new TypeToken<Map<String, InstallRecord>>() {
            }.getType());
            if (records != null) {
                pendingApps.putAll(records);
            }
        }
    }
}
