package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in (see MobadsSdk): a splash, whose show puts its view in the container, then presents, is clicked and
 * is dismissed.
 */
public class SplashAd extends BiddingAd {

    private final Context context;

    private final String codeId;

    private final SplashInteractionListener listener;

    private View splashView;

    public SplashAd(Context context, String codeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        MobadsSdk.deliver(codeId, () -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        }, () -> listener.onAdFailed(MobadsSdk.NO_CODE_ID_MESSAGE));
    }

    /**
     * The SDK keeps the splash up until it is tapped, skipped or times out, but this stub
     * presents, clicks and dismisses it at once.
     */
    public void show(ViewGroup container) {
        splashView = new View(context);
        container.addView(splashView);
        listener.onAdPresent();
        listener.onAdClick();
        listener.onAdDismissed();
    }

    public void destroy() {
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
    }
}
