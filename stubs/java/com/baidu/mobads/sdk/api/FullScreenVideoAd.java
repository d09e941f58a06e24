package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Stand-in (see MobadsSdk): a full-screen video, whose show plays, is clicked, completes and closes.
 */
public class FullScreenVideoAd extends BiddingAd {

    private final String codeId;

    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String codeId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        MobadsSdk.deliver(codeId, () -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed(MobadsSdk.NO_CODE_ID_MESSAGE));
    }

    /**
     * The SDK plays the video and waits on the user, but this stub fires every callback at once,
     * before show returns.
     */
    public void show() {
        listener.onAdShow();
        listener.onAdClick();
        listener.playCompletion();
        listener.onAdClose(1f);
    }

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();
    }
}
