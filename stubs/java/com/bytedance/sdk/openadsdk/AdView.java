package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in (see TTAdSdk): the view of an ad, which plays its show the first time it is attached to a window.
 */
class AdView extends View {

    private Runnable show;

    AdView(Context context, Runnable show) {
        super(context);
        this.show = show;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (show != null) {
            Runnable play = show;
            show = null;
            play.run();
        }
    }
}
