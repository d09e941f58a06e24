package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see KsAdSDK): loads one ad per request on the main looper, or the error callback when the request
 * names no code id.
 */
public class KsLoadManager {

    private static final int NO_CODE_ID = 40003;

    private final String appId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    KsLoadManager(String appId) {
        this.appId = appId;
    }

    /**
     * A token for a bid on the scene's code id.
     */
    public String getBidRequestToken(KsScene scene) {
        // A readable app id and code id joined by a colon, where the real SDK's token is opaque.
        return appId + ":" + scene.posId;
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        deliver(scene, listener, () -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd())));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        deliver(scene, listener, () -> listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd())));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        deliver(scene, listener, () -> listener.onSplashScreenAdLoad(new KsSplashScreenAd()));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        deliver(scene, listener, () -> listener.onDrawAdLoad(Collections.singletonList(new KsDrawAd())));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        deliver(scene, listener, () -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd())));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        deliver(scene, listener, () -> listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd(scene.posId))));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        deliver(scene, listener, () -> listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd())));
    }

    private void deliver(KsScene scene, ErrorListener listener, Runnable load) {
        // Only a code id of 0 fails here, and no request is made, whereas the real SDK fetches
        // over the network and can also fail on an unknown id or when no ad is filled.
        if (scene.posId == 0) {
            mainHandler.post(() -> listener.onError(NO_CODE_ID, "no code id"));
        } else {
            mainHandler.post(load);
        }
    }

    interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface DrawAdListener extends ErrorListener {
        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }
}
