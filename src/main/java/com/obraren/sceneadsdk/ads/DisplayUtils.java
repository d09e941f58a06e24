package com.obraren.sceneadsdk.ads;

import android.content.Context;

/**
 * The display's size and dp conversion, by a context's display metrics.
 */
class DisplayUtils {

    static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
