/*
 * Callbacks for one ad's life; AdWorker calls onAdLoaded when a loader wins, and onAdFailed with a
 * text reason when any load fails.
 */
package com.obraren.sceneadsdk.adcore.core;

/**
 * What an ad tells the app: loaded or failed, then the events of its show.
 */
public interface IAdListener {

    void onAdLoaded();

    void onAdFailed(String message);

    void onAdShowed();

    void onAdShowFailed();

    void onAdClicked();

    void onAdClosed();

    void onVideoFinish();

    void onSkippedVideo();

    void onRewardFinish();

    void onStimulateSuccess();
}
