package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in (see TTAdSdk): a full-screen video feed ad, whose video is a plain dark view.
 */
public class TTDrawFeedAd extends TTFeedAd {

    private View videoView;

    TTDrawFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public View getAdView() {
        if (videoView == null) {
            videoView = new View(context);
            videoView.setBackgroundColor(Color.DKGRAY);
        }
        return videoView;
    }
}
