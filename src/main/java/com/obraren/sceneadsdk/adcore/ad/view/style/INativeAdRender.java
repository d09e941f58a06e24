/*
 * Draws a native ad into views; VideoDrawStyle is the full-screen video form.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * Lays a native ad out in its container and registers the view whose clicks are the ad's.
 */
public interface INativeAdRender {

    void render(NativeAd<?> nativeAd);
}
