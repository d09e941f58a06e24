package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in (see KsAdSDK): a full-screen video, whose show plays, is clicked and closes.
 */
public class KsFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    public boolean isAdEnable() {
        return true;
    }

    /**
     * Reads the value set by KsAdSDK.setEcpm, 0 until set, while the real SDK reports the loaded
     * ad's own price.
     */
    public int getECPM() {
        return KsAdSDK.getEcpm();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        listener.onVideoPlayStart();
        listener.onAdClicked();
        listener.onVideoPlayEnd();
        listener.onPageDismiss();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }
}
