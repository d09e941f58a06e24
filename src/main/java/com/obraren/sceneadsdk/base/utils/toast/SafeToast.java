/*
 * Replaces, by reflection, the Handler held inside a Toast's inner object with a SafeHandler built
 * around the original one. The static block looks up the two fields once for the whole class, and
 * wrapHandler then reads and writes them on whatever toast it is given.
 */
package com.obraren.sceneadsdk.base.utils.toast;

import obfuscation.runtime.strings.StringDecryptor;

import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SafeToast extends Toast {

    private static Field toastTnField;
    private static Field tnHandlerField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField(StringDecryptor.decrypt(""));
            toastTnField.setAccessible(true);
            // The handler field is looked up on the declared type of the first field, so the
            // second lookup depends on the first one succeeding.
            Class tnClass = toastTnField.getType();
            tnHandlerField = tnClass.getDeclaredField(StringDecryptor.decrypt(""));
            tnHandlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static void wrapHandler(Toast toast) {
        try {
            // If either lookup failed, the field is still null here. The resulting exception is
            // caught and printed, and the toast keeps its own handler.
            Object tn = toastTnField.get(toast);
            Handler oldHandler = (Handler) tnHandlerField.get(tn);
            tnHandlerField.set(tn, new SafeHandler(oldHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SafeToast() {
        super(null);
    }

}
