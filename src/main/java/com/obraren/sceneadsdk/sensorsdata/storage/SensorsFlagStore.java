/*
 * Persists a single boolean flag in a named preference file through PreferenceHelper.
 */
package com.obraren.sceneadsdk.sensorsdata.storage;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.prefs.PreferenceHelper;

import app.strings.crypto.StringDecryptor;

public class SensorsFlagStore {

    private final PreferenceHelper store = new PreferenceHelper(AdCoreEnv.getContext(), StringDecryptor.decrypt(""));

    public void setFlag(boolean flag) {
        store.putBoolean(StringDecryptor.decrypt(""), flag);
    }

    public boolean getFlag() {
        // An unset flag reads as true, so before any setFlag call the result is true.
        return store.getBoolean(StringDecryptor.decrypt(""), true);
    }
}
