package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Stand-in (see MobadsSdk): a reward video, whose show plays, is clicked, completes, rewards and closes.
 */
public class RewardVideoAd extends BiddingAd {

    private final String codeId;

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String codeId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void load() {
        MobadsSdk.deliver(codeId, () -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onAdFailed(MobadsSdk.NO_CODE_ID_MESSAGE));
    }

    /**
     * The SDK waits on the user's viewing, but this stub reports the click, completion, reward and
     * close at once, before show returns.
     */
    public void show() {
        listener.onAdShow();
        listener.onAdClick();
        listener.playCompletion();
        listener.onRewardVerify(true);
        listener.onAdClose(1f);
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onAdLoaded();

        void onRewardVerify(boolean rewardVerify);
    }
}
