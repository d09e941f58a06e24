/*
 * Process-wide singleton holding one flag.
 */
package com.obraren.sceneadsdk.deviceActivate;

/**
 * Whether the backend has activated this device. Nothing in the build activates it.
 */
public class DeviceActivator {

    private static final DeviceActivator INSTANCE = new DeviceActivator();

    /**
     * Starts false, Java's default, and no shown code sets it.
     */
    private boolean activated;

    public static DeviceActivator getInstance() {
        return INSTANCE;
    }

    public boolean isActivated() {
        return activated;
    }
}
