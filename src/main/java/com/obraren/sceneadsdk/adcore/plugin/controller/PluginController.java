/*
 * Fetches a plugin list from the server, downloads every listed plugin file, then prunes stale
 * plugin files and uploads the outcome for each URL. startRequestPlugin drives the flow: it
 * fetches the list through PluginApi, and downloadPlugins starts one download per entry and counts
 * completions on a CountDownLatch. A background task waits on that latch, then onDownloadFinished
 * records statistics, deletes files and posts the optional follow-up task to the UI thread. The
 * singleton shares downloadResults, the stored requestType and the downloadDone and
 * hasUploadDoneList flags across these steps, so results are uploaded at most once while
 * hasUploadDoneList stays true.
 */
package com.obraren.sceneadsdk.adcore.plugin.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.PluginStatistics;
import com.obraren.sceneadsdk.adcore.core.CoreUtils;
import com.obraren.sceneadsdk.adcore.plugin.PluginUtils;
import com.obraren.sceneadsdk.adcore.plugin.data.PluginListBean;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetCallbackHelper;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadPoolUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import text.codec.strings.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginController {

    private Context appContext;
    private PluginApi pluginApi;
    private static volatile PluginController instance;
    /**
     * Maps each plugin URL to whether its download succeeded; entries are set to false before
     * downloading, switched to true by the success callback, and this same map is uploaded as the
     * result.
     */
    private Map<String, Boolean> downloadResults;
    /**
     * Guards uploadResults so the map is uploaded only once while this flag stays true; the public
     * setter lets callers change it.
     */
    private boolean hasUploadDoneList;
    /**
     * Becomes true after the first onDownloadFinished and is never set back to false in this
     * class.
     */
    private boolean downloadDone;
    /**
     * Kept from startRequestPlugin so uploadResults can report which request type produced the
     * results.
     */
    private int requestType;

    /**
     * Double-checked lazy singleton; the context matters only on the first call, and later calls
     * ignore it.
     */
    public static PluginController getIns(Context context) {
        if (instance == null) {
            synchronized (PluginController.class) {
                if (instance == null) {
                    instance = new PluginController(context);
                }
            }
        }
        return instance;
    }

    private PluginController(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity or service.
        pluginApi = new PluginApi(context.getApplicationContext());
        downloadResults = new HashMap<>();
        appContext = context.getApplicationContext();
        downloadDone = false;
        hasUploadDoneList = false;
    }

    /**
     * 方法描述：从网络获取插件信息
     */
    public void fetchPluginList(int requestType, final NetCallback<List<PluginListBean>> callback) {
        // Both outcomes are funnelled into the same callback: success delivers a parsed list,
        // failure a message string.
        pluginApi.requestPluginList(requestType, response -> {
            onPluginListSuccess(callback, response);
        }, error -> {
            onPluginListError(callback, error);

        });
    }

    public boolean isDownloadDone() {
        return downloadDone;
    }


    public boolean isHasUploadDoneList() {
        return hasUploadDoneList;
    }

    public void setHasUploadDoneList(boolean hasUploadDoneList) {
        this.hasUploadDoneList = hasUploadDoneList;
    }

    /**
     * 方法描述：获取插件信息成功回调方法
     *
     * @param response:The server response
     */
    private static void onPluginListSuccess(NetCallback<List<PluginListBean>> callback, JSONObject response) {
        // A missing body counts as an empty plugin list rather than a failure.
        if (response == null) {
            NetCallbackHelper.notifySuccess(callback, new ArrayList<PluginListBean>());
            return;
        }

        String data;
        try {
            // Both a missing-key error from org.json and a parse error from fastjson end in
            // notifyFail with the exception message, so the callback gets either success or fail.
            data = response.getString(StringDecoder.decode(""));
            NetCallbackHelper.notifySuccess(callback, JSON.parseArray(data, PluginListBean.class));
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            NetCallbackHelper.notifyFail(callback, e.getMessage());
        }

    }

    /**
     * 方法描述：获取插件信息失败回调方法
     *
     * @param error:The request error
     */
    private static void onPluginListError(NetCallback callback, VolleyError error) {
        NetCallbackHelper.notifyFail(callback, error.getMessage());
    }


    public void startRequestPlugin(Context context, int requestType, Runnable afterDownloadTask) {
        // Stored before the process check, so it is updated even when this call returns early.
        this.requestType = requestType;
        if (!isMainProcess(context)) {
            return;
        }

        PluginStatistics.recordRequestStart(context);
        PluginStatistics.recordPluginListRequest(context);
        fetchPluginList(requestType, new NetCallback<List<PluginListBean>>() {
            @Override
            public void onSuccess(List<PluginListBean> listBeans) {
                // Downloading starts only after the list arrives; on failure the error is only
                // logged and no download, cleanup or upload happens.
                downloadPlugins(context, listBeans, afterDownloadTask);
            }

            @Override
            public void onFail(String errorDes) {
                String msg = StringDecoder.decode("");
                msg += errorDes;
                LogUtils.loge(StringDecoder.decode(""), msg);
            }
        });
    }

    // Only the process named after the package handles plugins
    private boolean isMainProcess(Context context) {
        String processName = CoreUtils.getProcessName(context);
        String defaultProcessName = context.getPackageName();
        if (TextUtils.equals(processName, defaultProcessName)) {
            return true;
        }
        return false;
    }

    private void downloadPlugins(Context context, List<PluginListBean> listBeans, Runnable afterDownloadTask) {
        // Seeds every listed URL as false first, so a download that fails or never reports still
        // appears in the uploaded map; duplicate URLs share one entry.
        markDownloading(listBeans);
        StringBuilder builder = new StringBuilder();
        PluginStatistics.recordPluginListResult(context, listBeans);
        if (listBeans != null && listBeans.size() > 0) {
            PluginStatistics.recordDownloadStart(context, listBeans);
            final List<String> downloadPaths = new ArrayList<>();
            final List<String> failUrls = new ArrayList<>();
            // One count per list entry; each download callback counts down once, on success or on
            // error, so await returns after the last report.
            final CountDownLatch latch = new CountDownLatch(listBeans.size());
            final AtomicInteger failCount = new AtomicInteger(0);
            // Starts true and can only move to false, as the success callback below shows.
            final AtomicBoolean atomicDownloadSucc = new AtomicBoolean(true);
            for (final PluginListBean bean : listBeans) {
                builder.append(bean.getUrl()).append("\r\n");
                PluginUtils.DownloadCallback callback = new PluginUtils.DownloadCallback() {
                    @Override
                    public void onSuccess(String pluginId, String pluginFilePath, boolean refresh) {
                        // Sets the flag to the refresh value only while it is still true, so it
                        // ends true only if every successful download reported refresh true; for
                        // reports true, false, true it turns false at the second and stays false.
                        atomicDownloadSucc.compareAndSet(true, refresh);
                        downloadPaths.add(pluginFilePath);
                        File file = new File(pluginFilePath);
                        downloadResults.put(bean.getUrl(), true);
                        PluginSharedPrefs sp = PluginSharedPrefs.getInstance(context);
                        // Stores the plugin id under the downloaded file's name in the plugin
                        // preferences.
                        sp.putMd5(file.getName(), pluginId);
                        latch.countDown();

                    }

                    @Override
                    public void onError(String msg) {
                        String des = StringDecoder.decode("");
                        des += msg;
                        LogUtils.logw(StringDecoder.decode(""), des);
                        failCount.incrementAndGet();
                        failUrls.add(bean.getUrl());
                        downloadResults.put(bean.getUrl(), false);
                        PluginStatistics.recordDownloadError(context, msg);
                        latch.countDown();
                    }
                };
                PluginUtils.downloadPluginFile(context, bean, callback);
            }
            // Waiting happens off the calling thread, so downloadPlugins returns as soon as all
            // downloads are started.
            ThreadPoolUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    awaitAndFinish(latch, downloadPaths, failCount, failUrls, atomicDownloadSucc, afterDownloadTask);
                }
            });
        } else {
            // With an empty or null list nothing is downloaded; finishing with a null path list
            // clears the whole plugin directory, and no after-download task is passed, so none
            // runs.
            onDownloadFinished(null, null, false, null);
        }
        String downloadUrls = builder.toString();
        // Keeps the log line non-empty when no URL was appended.
        if (TextUtils.isEmpty(downloadUrls)) {
            downloadUrls = StringDecoder.decode("");
        }
        String des = StringDecoder.decode("");
        des += downloadUrls;
        LogUtils.logi(StringDecoder.decode(""), des);

    }

    private void markDownloading(List<PluginListBean> listBeans) {
        if (listBeans != null && listBeans.size() > 0) {
            for (PluginListBean bean : listBeans) {
                downloadResults.put(bean.getUrl(), false);
            }
        }
    }

    // Blocks until every download has reported back
    private void awaitAndFinish(
            CountDownLatch latch,
            List downloadPaths,
            AtomicInteger failCount,
            List failUrls,
            AtomicBoolean atomicDownloadSucc,
            Runnable afterDownloadTask) {
        try {
            // If interrupted, the wait ends early and the method still finishes with whatever
            // paths and failures have been recorded so far.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String des = StringDecoder.decode("");
        des += downloadPaths.size();
        des += StringDecoder.decode("");
        des += failCount.get();
        des += StringDecoder.decode("");
        LogUtils.logi(StringDecoder.decode(""), des);
        onDownloadFinished(downloadPaths, failUrls, atomicDownloadSucc.get(), afterDownloadTask);
    }

    private void onDownloadFinished(List<String> downloadPaths, List<String> failUrls, boolean isSuccess, Runnable afterDownloadTask) {
        PluginStatistics.recordDownloadFinish(appContext, downloadPaths, failUrls);
        // Downloaded-plugin statistics are recorded only when at least one file arrived.
        if (downloadPaths != null && downloadPaths.size() > 0) {
            PluginStatistics.recordDownloadedPlugins(appContext, downloadPaths, isSuccess);
        }

        downloadDone = true;
        // No successful download means the whole plugin directory is emptied; otherwise only files
        // not in the new list are removed.
        if (downloadPaths == null || downloadPaths.size() == 0) {
            clearPluginFiles();
        } else {
            deleteFiles(downloadPaths);
        }
        // The flag is set before uploading, so any later finish skips the upload.
        if (!hasUploadDoneList) {
            hasUploadDoneList = true;
            uploadResults();
        }
        if (afterDownloadTask != null) {
            // The follow-up task runs on the UI thread, while this method is reached from a
            // background thread when plugins were listed.
            ThreadUtils.runInUIThread(afterDownloadTask);
        }

    }

    private void uploadResults() {
        // Uploads the shared map itself, so it holds every URL seeded by markDownloading with its
        // final true or false.
        PluginStatistics.uploadDownloadResults(appContext, requestType, getPluginDownResultMap());
        setHasUploadDoneList(true);
    }

    public Map<String, Boolean> getPluginDownResultMap() {
        return downloadResults;
    }

    private void clearPluginFiles() {
        // Deletes every entry in the plugin directory through PluginFileCleaner, regardless of
        // name or suffix.
        File file = new File(PluginUtils.getPluginFilePath(pluginApi.getContext()));
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File subFile : files) {
                PluginFileCleaner.getInstance().delete(subFile);
            }
        }
    }

    // Removes plugin files in the download directory that are not in the current list
    private void deleteFiles(final List<String> downloadPaths) {
        if (downloadPaths != null && downloadPaths.size() > 0) {
            String path = downloadPaths.get(0);
            File testFile = new File(path);
            // The directory of the first downloaded path is taken as the plugin directory for all
            // of them.
            File fileDir = testFile.getParentFile();
            if (fileDir.exists() && fileDir.isDirectory()) {
                File[] filesToDelete = fileDir.listFiles(file -> {
                    String filePath = file.getAbsolutePath();
                    // Only files ending in one of the two suffixes are candidates; other files in
                    // the directory are kept.
                    boolean isFormalSuffix = filePath.endsWith(StringDecoder.decode("")) || filePath.endsWith(StringDecoder.decode(""));
                    boolean isInList = false;
                    for (String pathInList : downloadPaths) {
                        // Comparison ignores case, so a file whose path differs from a downloaded
                        // path only in letter case is kept.
                        if (filePath.equalsIgnoreCase(pathInList)) {
                            isInList = true;
                            break;
                        }
                    }
                    if (!isInList && isFormalSuffix) {
                        String des = StringDecoder.decode("");
                        des += filePath;
                        LogUtils.logi(StringDecoder.decode(""), des);
                    }
                    // A file is deleted only when it has a plugin suffix and matches none of the
                    // downloaded paths.
                    return isFormalSuffix && !isInList;
                });
                if (filesToDelete != null && filesToDelete.length > 0) {
                    for (File file : filesToDelete) {
                        PluginFileCleaner.getInstance().delete(file);
                    }
                }
            }
        }
    }
}
