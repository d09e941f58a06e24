package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in (see KsAdSDK): an interstitial, whose show shows, is clicked and closes.
 */
public class KsInterstitialAd {

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback fires at once, unlike the real SDK, which follows the user's actions.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        listener.onAdShow();
        listener.onAdClicked();
        listener.onPageDismiss();
        listener.onAdClosed();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onPageDismiss();

        void onAdClosed();

        void onSkippedAd();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);
    }
}
