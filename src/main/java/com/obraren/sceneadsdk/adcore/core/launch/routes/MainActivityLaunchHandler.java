/*
 * Claims launch messages whose type equals one fixed value and starts the host's main activity in
 * a new task.
 */
package com.obraren.sceneadsdk.adcore.core.launch.routes;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;

import org.json.JSONObject;

import strings.decrypt.runtime.StringDecryptor;

public class MainActivityLaunchHandler extends LaunchHandler {
    /**
     * Returns true for a matching type even when no main activity class is configured, which ends
     * the chain without starting anything. A parse error or any other type gives false.
     */
    @Override
    public boolean handle(Context context, String msg) {
        try {
            JSONObject jb = new JSONObject(msg);
            String type = jb.optString(StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringDecryptor.decrypt(""))) {
                if (AdCoreEnv.getParams() != null &&
                        AdCoreEnv.getParams().getMainActivityClass() != null) {
                    Intent intent = new Intent(context, AdCoreEnv.getParams().getMainActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }
}
