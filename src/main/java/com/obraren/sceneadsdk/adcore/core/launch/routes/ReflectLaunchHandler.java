/*
 * Claims launch messages of one type and passes two strings from their data object, together with
 * the Activity, to a static method found by reflection. When the context is not an Activity, it
 * logs an error and reports the same text as a statistics event, still claiming the message so no
 * later handler tries it.
 */
package com.obraren.sceneadsdk.adcore.core.launch.routes;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import strings.decrypt.runtime.StringDecryptor;

public class ReflectLaunchHandler extends LaunchHandler {
    @Override
    public boolean handle(Context context, String msg) {
        try {
            JSONObject jb = new JSONObject(msg);
            String type = jb.optString(StringDecryptor.decrypt(""));
            JSONObject data = jb.optJSONObject(StringDecryptor.decrypt(""));
            // Only the type is checked here. A message without a data object reaches
            // data.optString, throws, and ends up returning false.
            if (TextUtils.isEmpty(type) || !type.equals(StringDecryptor.decrypt(""))) {
                return false;
            }

            if (context instanceof Activity) {
                String action = data.optString(StringDecryptor.decrypt(""));
                String backAction = data.optString(StringDecryptor.decrypt(""));
                Class<?> activity = Class.forName(StringDecryptor.decrypt(""));
                // getDeclaredMethod with setAccessible also reaches a non-public method. The
                // signature must be exactly (Activity, String, String).
                Method method = activity.getDeclaredMethod(StringDecryptor.decrypt(""), Activity.class, String.class, String.class);
                method.setAccessible(true);
                method.invoke(null, context, action, backAction);
                return true;
            }

            // The same text goes to the log and into the statistics payload.
            String errStr = StringDecryptor.decrypt("");
            LogUtils.loge(null, errStr);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                jsonObject.put(StringDecryptor.decrypt(""), errStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StatisticsManager.getIns(context).doStatistics(StringDecryptor.decrypt(""), jsonObject);
            // Returns true although nothing was launched, so callers stop trying other handlers.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Only a missing class gets the extra log line. Every exception returns false.
            if (e instanceof ClassNotFoundException) {
                LogUtils.loge(null, StringDecryptor.decrypt(""));
            }
        }

        return false;
    }
}
