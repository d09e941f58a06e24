package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see TTAdSdk): an interstitial, whose show plays, is clicked and dismissed.
 */
public class TTInteractionAd {

    private AdInteractionListener listener;

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK waits on the user, but this stub clicks and dismisses the ad at once.
     */
    public void showInteractionAd(Activity activity) {
        listener.onAdShow();
        listener.onAdClicked();
        listener.onAdDismiss();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdDismiss();

        void onAdShow();
    }
}
