package com.obraren.sceneadsdk.adcore.core;

import android.view.ViewGroup;

/**
 * What the app sets for one ad position's load and show.
 */
public class AdWorkerParams {

    /**
     * Where banner, feed, native and splash ads are shown.
     */
    private ViewGroup bannerContainer;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }
}
