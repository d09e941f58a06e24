package com.obraren.sceneadsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obraren.sceneadsdk.adcore.ad.loader.ShowCountRecorder;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.SourceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as an app does, against the backend stand-in, and waits for replies on the main looper.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static SceneAdParams params(String serverHost) {
        SceneAdParams params = new SceneAdParams();
        params.setServerHost(serverHost);
        return params;
    }

    /**
     * SceneAdSdk.init on a fresh SourceManager: it is a process-wide singleton, and each test is a new process here.
     */
    public static void init(SceneAdParams params) {
        setStatic(SourceManager.class, "instance", null);
        setStatic(ShowCountRecorder.class, "instance", null);
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params);
    }

    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static Object getField(Object target, String name) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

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
