/*
 * Stores and reads back a single string under a fixed key in a named preference file through
 * PreferenceHelper, with no caching in this class.
 */
package com.obraren.sceneadsdk.sensorsdata.storage;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.prefs.PreferenceHelper;

import app.strings.crypto.StringDecryptor;

public class SensorsStringStore {

    private final PreferenceHelper store = new PreferenceHelper(AdCoreEnv.getContext(), StringDecryptor.decrypt(""));

    public void putString(String value) {
        store.putString(StringDecryptor.decrypt(""), value);
    }

    public String getString() {
        return store.getString(StringDecryptor.decrypt(""));
    }
}
