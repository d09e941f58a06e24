/*
 * Keeps a timestamp both in preferences and in the lastTime field, and reads are served from the
 * field until it lags the clock by more than 30 seconds.
 */
package com.obraren.sceneadsdk.sensorsdata.storage;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.prefs.PreferenceHelper;

import app.strings.crypto.StringDecryptor;

public class SensorsTimeStore {

    private final PreferenceHelper store = new PreferenceHelper(AdCoreEnv.getContext(), StringDecryptor.decrypt(""));

    private long lastTime = 0;

    public void saveTime(long time) {
        store.putLong(StringDecryptor.decrypt(""), time);
        this.lastTime = time;
    }

    public long getTime() {
        long now = System.currentTimeMillis();
        // Example: lastTime 1,000 and now 40,000 differ by 39,000 ms, which exceeds 30,000, so the
        // stored value is reloaded. A first call, with lastTime still 0, also reloads.
        if (now - lastTime > 30000L) {
            lastTime = store.getLong(StringDecryptor.decrypt(""));
        }
        return lastTime;
    }

    public long getInterval() {
        return 30000;
    }
}
