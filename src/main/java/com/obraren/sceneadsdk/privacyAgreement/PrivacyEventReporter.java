/*
 * Tracks privacy analytics events through the SensorsDataTracker singleton. Each method puts
 * integer properties under keys from StringDecryptor into a new JSONObject and then tracks exactly
 * one event.
 */
package com.obraren.sceneadsdk.privacyAgreement;

import app.strings.crypto.StringDecryptor;

import com.obraren.sceneadsdk.sensorsdata.SensorsDataTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyEventReporter {

    public static void reportPrivacyStatus(int type, int status) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(StringDecryptor.decrypt(""), status);
            properties.put(StringDecryptor.decrypt(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataTracker.getInstance().track(StringDecryptor.decrypt(""), properties);
    }

    /**
     * The new and the old agreement values travel together in a single event.
     */
    public static void reportPrivacyResult(int newAgreeTypes, int oldAgreeTypes) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(StringDecryptor.decrypt(""), newAgreeTypes);
            properties.put(StringDecryptor.decrypt(""), oldAgreeTypes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataTracker.getInstance().track(StringDecryptor.decrypt(""), properties);
    }

    public static void reportPrivacyCount(int reportCount) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(StringDecryptor.decrypt(""), reportCount);
        }catch (JSONException e){
            e.printStackTrace();
        }
        SensorsDataTracker.getInstance().track(StringDecryptor.decrypt(""), properties);
    }
}
