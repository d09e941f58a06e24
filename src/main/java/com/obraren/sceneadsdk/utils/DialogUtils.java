/*
 * Builds dialogs for the SDK's screens; the caller shows and dismisses them.
 */
package com.obraren.sceneadsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Dialogs the SDK's screens share.
 */
public class DialogUtils {

    /**
     * A progress dialog: a spinning wheel that the user can't cancel.
     */
    public static Dialog createProcessDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The transparent window background leaves only the wheel visible over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside don't close it, so it stays until the caller dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }
}
