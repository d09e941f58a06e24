/*
 * Shows a tip as a long toast and cancels it on hideTip. One shared instance holds the current
 * toast, so each showTip first cancels the previous tip.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the app's tip over a playing video ad until the video ends.
 */
public class VideoAdFloatController {

    private static final VideoAdFloatController INS = new VideoAdFloatController();

    private Context context;

    private Toast tip;

    public static VideoAdFloatController getIns(Context context) {
        // The application context is stored so the shared instance does not hold an activity; each
        // call overwrites it.
        INS.context = context.getApplicationContext();
        return INS;
    }

    public void showTip(String text) {
        hideTip();
        // An empty or null text still cancels the old tip but shows no new one.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tip = Toast.makeText(context, text, Toast.LENGTH_LONG);
        tip.show();
    }

    public void hideTip() {
        if (tip != null) {
            tip.cancel();
            tip = null;
        }
    }
}
