package com.baidu.mobads.sdk.api;

/**
 * Stand-in (see MobadsSdk): what an interstitial tells of its load and show.
 */
public interface ExpressInterstitialListener {
    void onADLoaded();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onAdFailed(int code, String msg);

    void onNoAd(int code, String msg);

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();
}
