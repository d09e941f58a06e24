/*
 * Runs on the wrapped handler's looper and forwards each message to it, catching exceptions at
 * dispatch so that one failing message does not bring down the looper's thread.
 */
package com.obraren.sceneadsdk.base.utils.toast;

import android.os.Handler;
import android.os.Message;

/**
 * Wraps a toast's own handler and catches what it throws while handling a message.
 */
public class SafeHandler extends Handler {

    private final Handler impl;

    public SafeHandler(Handler impl) {
        super(impl.getLooper());
        this.impl = impl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            // super.dispatchMessage ends in handleMessage, which passes the message to impl, so
            // impl's exceptions land in this catch.
            super.dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        impl.handleMessage(msg);
    }
}
