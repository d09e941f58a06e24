/*
 * Helpers the tests share to start the SDK, build ad workers and wait for results. init clears the
 * SourceManager and ShowCountRecorder singletons before calling SceneAdSdk.init, so each call
 * starts from empty registries and a test may call it more than once. idleUntil is the wait used
 * everywhere: it drains the main looper and sleeps, so replies from the server's threads can post
 * their callbacks. getField and setStatic reach private state by reflection and turn reflection
 * failures into assertion errors.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;

import com.obraren.sceneadsdk.adcore.ad.loader.ShowCountRecorder;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.SourceManager;

import backend.standin.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as an app does, against the backend stand-in, and waits for replies on the main looper.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /**
     * Only the server host is set; tests add their other options before passing the params to
     * init.
     */
    public static SceneAdParams params(String serverHost) {
        SceneAdParams params = new SceneAdParams();
        params.setServerHost(serverHost);
        return params;
    }

    /**
     * SceneAdSdk.init on a fresh SourceManager and ShowCountRecorder: both are process-wide singletons, and each test
     * plays a new app process here.
     */
    public static void init(SceneAdParams params) {
        setStatic(SourceManager.class, "instance", null);
        setStatic(ShowCountRecorder.class, "instance", null);
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params);
    }

    /**
     * The ad container of an app screen: a FrameLayout, the content view of a started activity.
     */
    public static FrameLayout adContainer() {
        // The activity is created, started and resumed, so the container is attached to a live
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    public static AdWorkerParams workerParams(ViewGroup container) {
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        return params;
    }

    /**
     * Loads the position's ad with a new AdWorker on the container's activity; the app must hear only onAdLoaded.
     */
    public static AdWorker load(FrameLayout container, String position, AdLoadAndShowTest.Listener listener) {
        // The worker takes its activity from the container's context, so the container must belong
        // to an activity, as the one from adContainer does.
        AdWorker worker = new AdWorker((Activity) container.getContext(), position, workerParams(container), listener);
        worker.load();
        // Waits for the first callback, then asserts that loaded was the only one; a failure
        // callback makes the assertion fail with the events listed.
        idleUntil(() -> !listener.events.isEmpty());
        assertEquals(Arrays.asList("loaded"), listener.events);
        return worker;
    }

    /**
     * The statistics event of the given name the backend stand-in received for a code id, or null.
     */
    public static JSONObject event(BackendServer server, String name, String placementId) {
        // Returns the first match in the order the server received the events.
        for (JSONObject event : server.getEvents()) {
            if (name.equals(event.getString("event"))
                    && placementId.equals(event.getJSONObject("properties").getString("placementId"))) {
                return event;
            }
        }
        return null;
    }

    public static void idleUntil(BooleanSupplier condition) {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds in all, before giving
        // up; the sleep gives server and SDK threads time to reply between idles.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a timeout fails with "timed out" instead of
        // passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static Object getField(Object target, String name) {
        try {
            // A Class argument means a static field, read with a null receiver; any other object
            // is searched starting from its own class.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            // Walks up the superclasses until one declares the name, so private fields of a parent
            // class are found too.
            while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
                type = type.getSuperclass();
            }
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks only in the given class, not its superclasses; init uses it with null to drop
     * singleton instances.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
