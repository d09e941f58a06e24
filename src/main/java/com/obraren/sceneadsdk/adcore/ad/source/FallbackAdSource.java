/*
 * Keeps whatever platform type it is built with, so a failure stat such as FallbackAdLoader's
 * still names the platform. It reports itself never ready and inits nothing.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * Stands where no network in the build answers a platform: it has the platform's type and inits nothing.
 */
public class FallbackAdSource extends UnmappedAdSource {

    private final String sourceType;

    public FallbackAdSource(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public boolean isReady() {
        // Never ready, since no network SDK stands behind it.
        return false;
    }

    @Override
    public void init(Context context, SceneAdParams params) {
    }
}
