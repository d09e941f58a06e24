package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (see TTAdSdk): a native ad, made of its code id; it shows once its views are registered and is clicked
 * through them.
 */
public class TTNativeAd {

    /**
     * An ad that opens a page, not an app download.
     */
    private static final int INTERACTION_PAGE = 3;

    protected final Context context;

    private final String codeId;

    TTNativeAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    /**
     * The listener is dropped, so no download callbacks ever fire here, unlike the real SDK, which
     * reports an app ad's download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public String getTitle() {
        return "ad " + codeId;
    }

    public String getDescription() {
        return "about ad " + codeId;
    }

    public String getButtonText() {
        return "Open";
    }

    public String getSource() {
        return "source " + codeId;
    }

    public TTImage getIcon() {
        return new TTImage("https://ad.invalid/" + codeId + "-icon.png");
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("https://ad.invalid/" + codeId + ".png"));
    }

    public int getInteractionType() {
        return INTERACTION_PAGE;
    }

    /**
     * The ad's own view, such as its video; a plain native ad has none.
     */
    public View getAdView() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        // The show is reported at once on registering, whether or not the views are on screen,
        // where the real SDK waits until the ad is actually seen.
        listener.onAdShow(this);
    }

    public void destroy() {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
