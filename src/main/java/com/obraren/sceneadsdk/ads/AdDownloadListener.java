/*
 * Watches an ad's app download and hands it to the install reminder once per download run. The
 * constructor copies the ad's placement, position, source and type into an InstallAppData. The
 * first progress callback of a run adds the file path and passes the data to
 * InstallReminderManager for scanning. The downloadActive flag stops repeat callbacks from doing
 * this again, and it is cleared when a download fails or finishes so the next run triggers once
 * more.
 */
package com.obraren.sceneadsdk.ads;

import text.crypto.strings.StringDecryptor;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.installReminder.InstallReminderManager;
import com.obraren.sceneadsdk.adcore.installReminder.data.InstallAppData;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class AdDownloadListener implements TTAppDownloadListener {

    /**
     * Stays null when the constructor gets a null loader, and then the scan step is skipped.
     */
    private InstallAppData installAppData;

    //是否正在下载。一次下载过程只处理一次onDownloadActive
    private boolean downloadActive = false;

    public AdDownloadListener(AdLoader adLoader) {
        if (adLoader != null){
            installAppData = new InstallAppData();
            installAppData.setAdPlacement(adLoader.getSceneAdId());
            installAppData.setAdResourceId(adLoader.getPositionId());
            // The source type is only set when the loader has a source, so otherwise it keeps its
            // default.
            if (adLoader.getSource() != null){
                installAppData.setAdSource(adLoader.getSource().getSourceType());
            }
            installAppData.setAdType(String.valueOf(adLoader.getAdType()));
        }
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Progress callbacks arrive many times per download, so only the first does the work. For
        // example, three progress ticks and then a finish give one scan.
        if (!downloadActive){
            downloadActive = true;
            handleDownloadFile(fileName,appName);

            if (installAppData != null){
                installAppData.setFilePath(fileName);
                InstallReminderManager.getInstance().scan(installAppData);
            }
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        // Clearing the flag lets a retried download scan again.
        downloadActive = false;
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        handleDownloadFile(fileName,appName);
        downloadActive = false;
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // Only logs the file name and app name, joined by a separator.
        LogUtils.loge(StringDecryptor.decrypt(""), fileName + StringDecryptor.decrypt("") + appName);
    }

    private void handleDownloadFile(String fileName, String appName) {
    }


}
