/*
 * Singleton whose track call forwards the event name and properties unchanged to the
 * StatisticsManager built from the SDK's app context, so tracked events go out as the same POST as
 * every other statistics event.
 */
package com.obraren.sceneadsdk.sensorsdata;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONObject;

/**
 * Tracks analytics events: each is handed on to the backend as a statistics event.
 */
public class SensorsDataTracker {

    private static final SensorsDataTracker INSTANCE = new SensorsDataTracker();

    public static SensorsDataTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        StatisticsManager.getIns(AdCoreEnv.getContext()).doStatistics(eventName, properties);
    }
}
