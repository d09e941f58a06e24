package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in (see KsAdSDK): the view of an ad, which plays its show when it is attached to a window.
 */
class AdView extends View {

    private final Runnable show;

    AdView(Context context, Runnable show) {
        super(context);
        this.show = show;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        show.run();
    }
}
