package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in (see KsAdSDK): a feed ad, whose view shows, is clicked and disliked (closed) once it is attached.
 */
public class KsFeedAd {

    private AdInteractionListener listener;

    private View feedView;

    /**
     * Ignored here, while the real SDK turns the feed video's sound on or off.
     */
    public void setVideoSoundEnable(boolean enable) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new AdView(context, () -> {
                listener.onAdShow();
                listener.onAdClicked();
                listener.onDislikeClicked();
            });
        }
        return feedView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
