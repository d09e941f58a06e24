/*
 * Unlike the real SDK, loads here send nothing to a server, give one ad whatever count the slot
 * asks for, and never call the video-cached callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see TTAdSdk): loads one ad per request on the main looper, or the error callback when the slot names no
 * code id.
 */
public class TTAdNative {

    private static final int NO_CODE_ID = 40006;

    private static final String NO_CODE_ID_MESSAGE = "no code id";

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadInteractionAd(AdSlot slot, InteractionAdListener listener) {
        deliver(slot, listener, () -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        deliver(slot, listener, () -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        deliver(slot, listener, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        deliver(slot, listener, () -> listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context, slot.getCodeId()))));
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        deliver(slot, listener, () -> listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(context, slot.getCodeId()))));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        deliver(slot, listener, () -> listener.onDrawFeedAdLoad(Collections.singletonList(new TTDrawFeedAd(context, slot.getCodeId()))));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /**
     * The splash loads, then renders; the timeout is not waited for.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            mainHandler.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_CODE_ID, NO_CODE_ID_MESSAGE)));
            return;
        }
        // Load and render success arrive in one posted task, so this stub never calls
        // onSplashRenderFail.
        mainHandler.post(() -> {
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd(context));
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        deliver(slot, listener, () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    private void deliver(AdSlot slot, ErrorListener listener, Runnable load) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            mainHandler.post(() -> listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE));
        } else {
            mainHandler.post(load);
        }
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface DrawFeedAdListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }
}
