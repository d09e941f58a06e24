package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see TTAdSdk): an ad the network renders itself. It renders at the slot's size on the main looper. Its
 * view shows and is clicked once it is attached, then its dislike, when one is set, closes it; an interstitial's
 * show plays, is clicked and dismissed.
 */
public class TTNativeExpressAd {

    private static final int TYPE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final View view;

    private final float widthDp;

    private final float heightDp;

    private ExpressAdInteractionListener listener;

    private TTAdDislike.DislikeInteractionCallback dislike;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.widthDp = slot.getExpressWidth();
        this.heightDp = slot.getExpressHeight();
        this.view = new AdView(context, this::playShow);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback dislike) {
        this.dislike = dislike;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void render() {
        // Rendering always succeeds here with the slot's own size, whereas the real SDK can also
        // answer with onRenderFail.
        mainHandler.post(() -> listener.onRenderSuccess(view, widthDp, heightDp));
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Show, click and dismiss all fire in this one call with nothing on screen, unlike the real
     * SDK, which reports each as the user acts.
     */
    public void showInteractionExpressAd(Activity activity) {
        listener.onAdShow(view, TYPE);
        listener.onAdClicked(view, TYPE);
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        }
    }

    public void destroy() {
    }

    private void playShow() {
        listener.onAdShow(view, TYPE);
        listener.onAdClicked(view, TYPE);
        if (dislike != null) {
            mainHandler.post(() -> dislike.onSelected(0, "dislike", false));
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
