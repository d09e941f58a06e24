package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in (see MobadsSdk): an interstitial, ready once loaded, whose show is exposed, is clicked and closes.
 */
public class ExpressInterstitialAd extends BiddingAd {

    private final String codeId;

    private ExpressInterstitialListener listener;

    private boolean ready;

    public ExpressInterstitialAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        MobadsSdk.deliver(codeId, () -> {
            ready = true;
            listener.onADLoaded();
            listener.onVideoDownloadSuccess();
        }, () -> listener.onNoAd(MobadsSdk.NO_CODE_ID, MobadsSdk.NO_CODE_ID_MESSAGE));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The SDK waits on the user, but this stub reports exposure, click and close at once, before
     * show returns.
     */
    public void show(Activity activity) {
        listener.onADExposed();
        listener.onAdClick();
        listener.onAdClose();
    }
}
