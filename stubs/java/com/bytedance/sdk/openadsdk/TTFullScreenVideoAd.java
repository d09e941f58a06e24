package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see TTAdSdk): a full-screen video, whose show plays, is clicked, ends and closes.
 */
public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK opens a player and waits on the user, but this stub fires all four callbacks
     * synchronously.
     */
    public void showFullScreenVideoAd(Activity activity) {
        listener.onAdShow();
        listener.onAdVideoBarClick();
        listener.onVideoComplete();
        listener.onAdClose();
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        showFullScreenVideoAd(activity);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
