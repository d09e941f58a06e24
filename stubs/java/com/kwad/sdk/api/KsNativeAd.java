package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see KsAdSDK): a native ad, made of its code id; it shows once its views are registered and is clicked
 * through them.
 */
public class KsNativeAd {

    private final long posId;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public String getAppName() {
        return "app " + posId;
    }

    public String getAdDescription() {
        return "ad " + posId;
    }

    public String getAppIconUrl() {
        return "https://ad.invalid/" + posId + "-icon.png";
    }

    public String getActionDescription() {
        return "open " + posId;
    }

    public List<String> getImageUrls() {
        return Collections.singletonList("https://ad.invalid/" + posId + ".png");
    }

    /**
     * The show is reported at once on registering, whether or not the views are on screen, unlike
     * the real SDK.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
