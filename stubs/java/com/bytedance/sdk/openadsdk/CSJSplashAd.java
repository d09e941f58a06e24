package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see TTAdSdk): a splash, whose view shows and is clicked once it is attached, then closes (skipped) on
 * the main looper. When a click-eye listener is set, the splash tells it the small window is ready before it closes.
 */
public class CSJSplashAd {

    /**
     * The close of a splash the user skipped.
     */
    private static final int CLOSE_SKIP = 1;

    /**
     * An ad that opens a page, not an app download.
     */
    private static final int INTERACTION_PAGE = 3;

    private final View view;

    private SplashAdListener listener;

    private SplashClickEyeListener clickEyeListener;

    /**
     * In the SDK a click depends on the user, but this stub reports a click as soon as the view is
     * attached, then closes the splash as skipped.
     */
    CSJSplashAd(Context context) {
        view = new AdView(context, () -> {
            listener.onSplashAdShow(this);
            listener.onSplashAdClick(this);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (clickEyeListener != null) {
                    clickEyeListener.onSplashClickEyeReadyToShow(this);
                }
                listener.onSplashAdClose(this, CLOSE_SKIP);
            });
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public int getInteractionType() {
        return INTERACTION_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(SplashClickEyeListener clickEyeListener) {
        this.clickEyeListener = clickEyeListener;
    }

    public View getSplashView() {
        return view;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(view);
    }

    /**
     * Moves the splash's view into the small window's container.
     */
    public void showSplashClickEyeView(ViewGroup container) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    /**
     * The small window's size in dp, null when the network leaves it to the app.
     */
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClose();

        void onSplashClickEyeClick();
    }
}
