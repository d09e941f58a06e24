/*
 * Chain of launch handlers tried in a fixed order, where a handler's true result stops the chain.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.launch.routes.LaunchHandler;
import com.obraren.sceneadsdk.adcore.core.launch.routes.MainActivityLaunchHandler;
import com.obraren.sceneadsdk.adcore.core.launch.routes.ReflectLaunchHandler;
import com.obraren.sceneadsdk.adcore.core.launch.routes.WebLaunchHandler;

/**
 * Offers a launch message to the route handlers in turn and stops at the first that handles it.
 */
public class LaunchDispatcher {

    /**
     * Order is priority, so a message the web handler accepts never reaches the others; the
     * instances are shared by every dispatch.
     */
    private static final LaunchHandler[] HANDLERS = {
            new WebLaunchHandler(), new MainActivityLaunchHandler(), new ReflectLaunchHandler()
    };

    public static void dispatch(Context context, String msg) {
        for (LaunchHandler handler : HANDLERS) {
            // A message that no handler accepts is dropped without notice.
            if (handler.handle(context, msg)) {
                return;
            }
        }
    }
}
