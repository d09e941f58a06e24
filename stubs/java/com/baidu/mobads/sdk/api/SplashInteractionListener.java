package com.baidu.mobads.sdk.api;

/**
 * Stand-in (see MobadsSdk): what a splash tells of its load and show.
 */
public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String msg);

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onLpClosed();
}
