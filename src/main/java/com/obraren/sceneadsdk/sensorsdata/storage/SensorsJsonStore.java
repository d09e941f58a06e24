/*
 * Saves a JSONObject as its string form under one preference key and parses it back on load.
 */
package com.obraren.sceneadsdk.sensorsdata.storage;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.utils.prefs.PreferenceHelper;

import app.strings.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsJsonStore {

    private final PreferenceHelper store = new PreferenceHelper(AdCoreEnv.getContext(), StringDecryptor.decrypt(""));

    public void saveJson(JSONObject jsonObject) {
        store.putString(StringDecryptor.decrypt(""), jsonObject.toString());
    }

    public JSONObject loadJson() {
        String json = store.getString(StringDecryptor.decrypt(""));
        JSONObject jsonObject;
        // If nothing is stored (null or empty), loading returns a new empty object rather than
        // null.
        if (TextUtils.isEmpty(json)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }
}
