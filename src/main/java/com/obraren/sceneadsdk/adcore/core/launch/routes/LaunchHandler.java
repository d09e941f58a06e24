/*
 * Base type of the handlers LaunchDispatcher tries in turn; returning true stops the chain.
 */
package com.obraren.sceneadsdk.adcore.core.launch.routes;

import android.content.Context;

/**
 * One route of a launch message: it opens what the message asks for and answers whether it handled it.
 */
public abstract class LaunchHandler {

    public abstract boolean handle(Context context, String msg);
}
