package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in (see KsAdSDK): a draw video, whose view shows and is clicked once it is attached.
 */
public class KsDrawAd {

    private AdInteractionListener listener;

    private View drawView;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            // A click fires on attach with no tap, unlike the real SDK, which waits for one.
            drawView = new AdView(context, () -> {
                listener.onAdShow();
                listener.onAdClicked();
            });
        }
        return drawView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
