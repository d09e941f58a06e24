/*
 * Placeholder source under the fixed type default. It is always ready and its init does nothing,
 * so it needs no SDK setup.
 */
package com.obraren.sceneadsdk.adcore.ad.source;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

/**
 * The default channel SourceManager registers itself: no network, with a type of its own.
 */
public class DefaultAdSource extends UnmappedAdSource {

    @Override
    public String getSourceType() {
        return "default";
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void init(Context context, SceneAdParams params) {
    }
}
