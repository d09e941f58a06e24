/*
 * Manages ad app downloads. download() records a bean per URL, registers one download callback and
 * one broadcast receiver, then launches the installed app, starts a download, or installs a
 * finished file. Download events come back through downloadCallback, which redraws or removes a
 * progress notification and passes finished files to the install reminder. Only keys in notifyKeys
 * get a notification, and its button sends a broadcast back to receiver, which pauses or resumes
 * that key. preDownload runs a limited list of background downloads strictly one after another,
 * each started when the previous finishes.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.obraren.sceneadsdk.DownloadCallback;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.AdPlanDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.data.PreDownloadDto;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadRecorder;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.DownloadTaskManager;
import com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.download.ZhikeDownloadBean;
import com.obraren.sceneadsdk.adcore.installReminder.InstallReminderManager;
import com.obraren.sceneadsdk.adcore.installReminder.data.InstallAppData;
import com.obraren.sceneadsdk.adcore.utils.common.FormatUtils;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastMaker;
import com.obraren.sceneadsdk.statistics.net.AdStatisticController;

import codec.strings.util.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton. All state lives in instance fields, and every download shares one
 * callback and one receiver.
 */
public class ZhikeDownloadManager {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so other threads
     * never see a half-built instance.
     */
    private static volatile ZhikeDownloadManager INSTANCE = null;

    /**
     * Only the first caller's context is used; later arguments are ignored. The constructor keeps
     * the application context rather than the passed one.
     */
    public static ZhikeDownloadManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ZhikeDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZhikeDownloadManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * EXTRA_URL carries the download key inside the button intent. ACTION_DOWNLOAD must be the
     * same action in createPendingIntent and in the receiver's filter, or button taps are never
     * delivered.
     */
    private static final String EXTRA_URL = StringDecoder.decode("");
    private static final String ACTION_DOWNLOAD = StringDecoder.decode("");
    private final Context appContext;

    /**
     * Keys that get a visible notification. putBean adds only guaranteed downloads here, and only
     * when the key is first seen.
     */
    private Set<String> notifyKeys = new HashSet<>();
    /**
     * Keyed by download URL. This map is also the lock that guards notifyKeys.
     */
    private final Map<String, ZhikeDownloadBean> downloadBeans = new HashMap<>();
    private volatile boolean registered;
    /**
     * Receives events for every task DownloadTaskManager runs. Statistics and install steps are
     * skipped for keys with no bean.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onProgress(String key, int progress, long speed) {
            synchronized (downloadBeans) {
                ZhikeDownloadBean downloadBean = downloadBeans.get(key);
                if (downloadBean == null) {
                    return;
                }

                // Throttles redraws to about one per second. For example, with the last update at
                // 10,000 ms, progress at 10,800 ms is dropped and progress at 11,200 ms redraws.
                if (System.currentTimeMillis() - downloadBean.getLastUpdateTime() > 1000) {
                    updateNotification(key);
                    downloadBean.setLastUpdateTime(System.currentTimeMillis());
                }
                return;
            }
        }

        @Override
        public void onStarted(String key) {
            // Safe to call for any key, because updateNotification does nothing unless the key is
            // in notifyKeys.
            updateNotification(key);
            ZhikeDownloadBean downloadBean = downloadBeans.get(key);
            if (downloadBean != null) {
                downloadStatistics(StringDecoder.decode(""), downloadBean.getPackageName());
            }
        }

        @Override
        public void onCompleted(String key) {
            // The notification is removed first. The finished file path is then handed to
            // InstallReminderManager, and the install statistic fires only if that path is an
            // existing regular file.
            cancelNotification(key);
            ZhikeDownloadBean downloadBean = downloadBeans.get(key);
            if (downloadBean != null) {
                downloadStatistics(StringDecoder.decode(""), downloadBean.getPackageName());

                InstallAppData installAppData = new InstallAppData();
                installAppData.setAdSource(StringDecoder.decode(""));
                installAppData.setPackageName(downloadBean.getPackageName());
                installAppData.setFilePath(DownloadTaskManager.getFilePath(downloadBean.getDownloadUrl()));
                InstallReminderManager.getInstance().scan(installAppData);

                File file = new File(DownloadTaskManager.getFilePath(downloadBean.getDownloadUrl()));
                if (appContext != null && file.exists() && file.isFile()) {
                    installStatistics(StringDecoder.decode(""), downloadBean.getPackageName());
                }
            }
        }

        @Override
        public void onPaused(String key) {
            // A paused download loses its notification here.
            cancelNotification(key);
            ZhikeDownloadBean downloadBean = downloadBeans.get(key);
            if (downloadBean != null) {
                downloadStatistics(StringDecoder.decode(""), downloadBean.getPackageName());
            }
        }

        @Override
        public void onWaiting(String key) {
            updateNotification(key);
            ZhikeDownloadBean downloadBean = downloadBeans.get(key);
            if (downloadBean != null) {
                downloadStatistics(StringDecoder.decode(""), downloadBean.getPackageName());
            }
        }
    };

    /**
     * Captured once at construction, so every notification shows the same timestamp through
     * setWhen.
     */
    private long startTime = System.currentTimeMillis();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(StringDecoder.decode(""))) {
                String key = intent.getStringExtra(StringDecoder.decode(""));
                // Only keys that this manager both tracks and notifies for can be toggled from a
                // notification button.
                if (!(TextUtils.isEmpty(key)) && isNotifiedKey(key)) {
                    int status = DownloadTaskManager.getStatus(key);
                    // -2 means paused: resume it, otherwise pause it
                    if (status == -2) {
                        // Resuming passes null names. putBean returns early for a known key, so
                        // the stored bean keeps its original names.
                        download(key, null, null);
                    } else {
                        // Any status other than paused is treated as running: the task is
                        // cancelled (paused) and the notification is redrawn with the paused
                        // labels.
                        DownloadTaskManager.getInstance(context).cancel(key);
                        updateNotification(key);
                    }
                }
            }
        }
    };
    
    private ZhikeDownloadManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Both sets are checked under one lock, so the answer reflects a single consistent state.
     */
    private boolean isNotifiedKey(String key) {
        synchronized (downloadBeans) {
            return notifyKeys.contains(key) && downloadBeans.containsKey(key);
        }
    }

    /**
     * Only the first call registers. The receiver filter adds the app's package name as a
     * category, matching the intents built in createPendingIntent.
     */
    private void registerCallbacks() {
        if (!registered) {
            DownloadTaskManager.getInstance(appContext).registerCallback(downloadCallback);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DOWNLOAD);
            intentFilter.addCategory(appContext.getPackageName());
            appContext.registerReceiver(receiver, intentFilter);

            registered = true;
        }
    }

    /**
     * The first registration of a key wins. A later call with the same URL changes neither the
     * names nor notifyKeys, so a URL first seen as non-guaranteed never gets a notification. The
     * return inside the lock also skips addRecord, so each new key is recorded exactly once.
     */
    private void putBean(String key, String appName, String packageName, boolean isGuaranteedDownload) {
        synchronized (downloadBeans) {
            if (downloadBeans.containsKey(key)) {
                return;
            }
            ZhikeDownloadBean bean = new ZhikeDownloadBean(key, appName, packageName);
            downloadBeans.put(key, bean);
            if (isGuaranteedDownload) {
                notifyKeys.add(key);
            }
        }
        DownloadRecorder.getInstance().addRecord(packageName);
    }

    /**
     * Exceptions are caught so that a notification failure never escapes into the download
     * callback.
     */
    private void cancelNotification(String key) {
        try {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(StringDecoder.decode(""));
            notificationManager.cancel(DownloadTaskManager.getNotificationId(key));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole notification from DownloadTaskManager's current size, progress and status
     * on every call, under the bean lock.
     */
    private void updateNotification(String key) {
        synchronized (downloadBeans) {
            if (notifyKeys.contains(key)) {

                ZhikeDownloadBean bean = downloadBeans.get(key);
                if (bean == null) {
                    return;
                }

                try {
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext, StringDecoder.decode(""));
                    RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.sceneadsdk_zhike_download_notification_layout);
                    // setAutoCancel is called twice, and the later value (true) is the one the
                    // builder keeps.
                    notificationBuilder.setAutoCancel(false).setCustomContentView(remoteViews)
                            .setWhen(startTime).setOngoing(false).setAutoCancel(true)
                            .setChannelId(StringDecoder.decode("")).setSmallIcon(android.R.drawable.stat_sys_download);

                    remoteViews.setTextViewText(R.id.download_name, bean.getAppName());

                    long totalSize = DownloadTaskManager.getTotalSize(key);
                    long downloadedSize = DownloadTaskManager.getDownloadedSize(key);
                    remoteViews.setTextViewText(R.id.download_size_info, String.format(StringDecoder.decode(""),
                            FormatUtils.formatSize(downloadedSize, 1), FormatUtils.formatSize(totalSize, 1)));
                    int progress = DownloadTaskManager.getProgress(key);
                    // The maximum is fixed at 100, so getProgress is expected to return a
                    // percentage.
                    remoteViews.setProgressBar(R.id.download_notification_progressbar, 100, progress, false);

                    int status = DownloadTaskManager.getStatus(key);
                    // Default running-state labels, replaced below when the task is paused.
                    String btnText = StringDecoder.decode("");
                    String stateText = StringDecoder.decode("");
                    // -2 means paused
                    if (status == -2) {
                        btnText = StringDecoder.decode("");
                        stateText = StringDecoder.decode("");
                    }
                    remoteViews.setTextViewText(R.id.download_state, stateText);
                    remoteViews.setTextViewText(R.id.pause_btn, btnText);
                    // The button intent is reattached on each redraw, because every build creates
                    // fresh RemoteViews.
                    remoteViews.setOnClickPendingIntent(R.id.pause_btn, createPendingIntent(key));

                    Notification notification = notificationBuilder.build();
                    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(StringDecoder.decode(""));
                    // From Android O, notifications need a channel. Creating a channel whose id
                    // already exists only updates it, so repeating this on every redraw is
                    // harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(StringDecoder.decode(""),
                                StringDecoder.decode(""), NotificationManager.IMPORTANCE_LOW);
                        notificationChannel.enableVibration(false);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    // Uses the same id derived from the key as cancelNotification, so both address
                    // the same notification.
                    notificationManager.notify(DownloadTaskManager.getNotificationId(key), notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private PendingIntent createPendingIntent(String key) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_URL, key);
        intent.setAction(ACTION_DOWNLOAD);
        intent.addCategory(appContext.getPackageName());
        // Derived from the notification id, so each key gets its own PendingIntent. For example,
        // id 40 gives request code 10.
        int requestCode = DownloadTaskManager.getNotificationId(key) >> 2;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping stale ones.
        return PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Argument order differs from the four-argument overload (packageName before appName). This
     * overload always starts a non-guaranteed download, so no notification is shown.
     */
    public void download(String url, String packageName, String appName) {
        download(url, appName, packageName, false);
    }

    public void download(String url, String appName, String packageName, boolean isGuaranteedDownload) {
        LogUtils.logi(null, StringDecoder.decode("") + packageName + StringDecoder.decode("") + url);

        // The bean must exist before the callback is registered and the task starts, so that early
        // events can find it.
        putBean(url, appName, packageName, isGuaranteedDownload);

        registerCallbacks();

        // Three outcomes: an installed package is launched, a URL not yet downloaded starts
        // downloading with a toast, and an already downloaded file goes straight to the installer
        // and install reminder.
        if (DeviceUtils.isInstalled(appContext, packageName)) {
            DeviceUtils.launchApp(appContext, packageName);
            downloadStatistics(StringDecoder.decode(""), packageName);
        } else if (!DownloadTaskManager.isDownloaded(url)) {
            DownloadTaskManager.getInstance(appContext).download(url, appName, false);
            ToastMaker.makeText(appContext, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(DownloadTaskManager.getFilePath(url));
            DeviceUtils.installApk(appContext, file);
            installStatistics(StringDecoder.decode(""), packageName);

            InstallAppData installAppData = new InstallAppData();
            installAppData.setAdSource(StringDecoder.decode(""));
            installAppData.setPackageName(packageName);
            installAppData.setFilePath(DownloadTaskManager.getFilePath(url));
            InstallReminderManager.getInstance().scan(installAppData);
        }
    }

    /**
     * Returns true only for packages previously passed to recordDownloadInfo, and reports the
     * install statistic in that case.
     */
    public boolean handleAppInstall(String packageName) {
        AdPlanDto planDto = planMap.get(packageName);
        if (planDto != null) {
            installStatistics(StringDecoder.decode(""), packageName);
            return true;
        }
        return false;
    }

    public void installStatistics(final String statisticsKey, String packageName) {
    }

    /**
     * Concurrent map, because recordDownloadInfo and handleAppInstall may be called from different
     * threads.
     */
    private Map<String, AdPlanDto> planMap = new ConcurrentHashMap<>();

    public void recordDownloadInfo(String packageName, AdPlanDto adPlanDto) {
        planMap.put(packageName, adPlanDto);
    }

    public void downloadStatistics(final String statisticsKey, final String packageName) {
    }


    /**
     * Filters models in order and starts only the first eligible one. The listener then starts the
     * rest one by one.
     */
    public void preDownload(List<PreDownloadDto> models, final int limit) {
        final List<PreDownloadDto> canDownloadList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        StringBuilder canDownloadInfo = new StringBuilder();
        for (PreDownloadDto model : models) {
            sb.append(StringDecoder.decode("")).append(model.getMPackageName()).append(StringDecoder.decode(""));
            // A model is taken only while fewer than limit have been taken and it is not tracked,
            // installed or downloaded. For example, with limit 2 and three eligible models, the
            // third is logged as skipped. A limit of zero or less takes nothing.
            if (canDownloadList.size() < limit && !downloadBeans.containsKey(model.getMUrl())
                    && !DeviceUtils.isInstalled(appContext, model.getMPackageName())
                    && !DownloadTaskManager.isDownloaded(model.getMUrl())) {
                canDownloadList.add(model);
                canDownloadInfo.append(StringDecoder.decode("")).append(model.getMPackageName()).append(StringDecoder.decode("")).append(model.getMUrl()).append(StringDecoder.decode(""));
            } else {
                LogUtils.logw(null, StringDecoder.decode("") + model.getMPackageName());
            }
        }
        LogUtils.logw(null, StringDecoder.decode("") + limit + StringDecoder.decode("") + sb.toString());
        // Nothing to download, so no listener or task is created.
        if (canDownloadList.size() == 0) {
            LogUtils.logw(null, StringDecoder.decode(""));
            return;
        }

        LogUtils.logi(null, StringDecoder.decode("") + canDownloadList.size() + StringDecoder.decode("") + canDownloadInfo.toString());
        com.liulishuo.filedownloader.BaseDownloadTask.FinishListener listener = new com.liulishuo.filedownloader.BaseDownloadTask.FinishListener() {

            // Position in canDownloadList of the task that just finished. This stays correct only
            // because the next task starts after the current one ends.
            private int index = 0;

            @Override
            public void over(final com.liulishuo.filedownloader.BaseDownloadTask task) {
                task.I(this);
                task.V(null);
                // Both branches report a statistic for the same list entry, differing only in the
                // statistic key and the log level.
                if (task.getTag(999) != null) {
                    LogUtils.loge(null, StringDecoder.decode("") + index + StringDecoder.decode("") + task.getTag() + StringDecoder.decode("") + task.getPath());

                    PreDownloadDto preDownloadDto = canDownloadList.get(index);
                    preDownloadStatistics(StringDecoder.decode(""), preDownloadDto);
                } else {
                    LogUtils.logi(null, StringDecoder.decode("") + index + StringDecoder.decode("") + task.getTag() + StringDecoder.decode("") + task.getPath());

                    PreDownloadDto preDownloadDto = canDownloadList.get(index);
                    preDownloadStatistics(StringDecoder.decode(""), preDownloadDto);
                }

                index++;

                // Chains the next download with this same listener, reporting its start before it
                // begins. After the last entry the chain ends.
                if (index < canDownloadList.size()) {
                    PreDownloadDto nextPreDownloadDto = canDownloadList.get(index);
                    LogUtils.logi(null, StringDecoder.decode("") + index + StringDecoder.decode("") + nextPreDownloadDto.getMPackageName() + StringDecoder.decode("") + nextPreDownloadDto.getMUrl());

                    preDownloadStatistics(StringDecoder.decode(""), nextPreDownloadDto);

                    DownloadTaskManager.getInstance(appContext).preDownload(nextPreDownloadDto.getMUrl(),
                            nextPreDownloadDto.getMPackageName(), this);
                } else {
                    LogUtils.logi(null, StringDecoder.decode("") + index + StringDecoder.decode(""));
                }
            }
        };

        // The list is non-empty here, so index 0 exists. This call starts the chain that the
        // listener continues.
        PreDownloadDto download = canDownloadList.get(0);
        LogUtils.logi(null, StringDecoder.decode("") + download.getMPackageName() + StringDecoder.decode("") + download.getMUrl());

        DownloadTaskManager.getInstance(appContext).preDownload(download.getMUrl(), download.getMPackageName(), listener);
    }

    /**
     * Failures are swallowed so that a statistics error never breaks the pre-download chain
     * running inside the listener.
     */
    public void preDownloadStatistics(final String statisticsKey, final PreDownloadDto model) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecoder.decode(""), statisticsKey);
            params.put(StringDecoder.decode(""), model.getMPackageName());
            AdStatisticController.getInstance(appContext)
                    .adPreDownload(String.valueOf(model.getId()), model.getResourceId(), model.getTypeId(), params);
        } catch (Exception ignored) {
        }
    }
}
