package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in (see KsAdSDK): a splash, whose view shows, is clicked and ends once it is attached.
 */
public class KsSplashScreenAd {

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        // A click fires on every attach with no tap, unlike the real SDK.
        return new AdView(context, () -> {
            listener.onAdShowStart();
            listener.onAdClicked();
            listener.onAdShowEnd();
        });
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onSkippedAd();
    }
}
