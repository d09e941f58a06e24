/*
 * Static registry keyed by interface class, backed by a concurrent map so registering and looking
 * up may happen on any thread.
 */
package com.obraren.sceneadsdk.base.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's services by their interface, registered at the SDK's start.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        // Registering the same type again replaces the earlier service.
        services.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        // Gives null for a type never registered; cast checks the stored instance against the
        // type.
        return type.cast(services.get(type));
    }
}
