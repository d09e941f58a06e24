/*
 * Turns a launch message of one type that has a data object into an Intent for one of two in-app
 * web view activities. Most data fields are copied into extras with per-field defaults. The page
 * url is also stored with an ad path built from two data strings, and LaunchUtils adds the back
 * route and launch type. The integer web type from data picks the activity class, and the Intent
 * is then started.
 */
package com.obraren.sceneadsdk.adcore.core.launch.routes;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.adcore.web.CommonWebViewActivity;
import com.obraren.sceneadsdk.adcore.web.CommonWebViewStyle1Activity;
import com.obraren.sceneadsdk.base.common.pair.StringPair;
import com.obraren.sceneadsdk.statistics.StatisticsUtil;

import org.json.JSONObject;

import strings.decrypt.runtime.StringDecryptor;

public class WebLaunchHandler extends LaunchHandler {
    @Override
    public boolean handle(Context context, String msg) {
        try {
            JSONObject jb = new JSONObject(msg);
            String type = jb.optString(StringDecryptor.decrypt(""));
            JSONObject data = jb.optJSONObject(StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(type) && type.equals(StringDecryptor.decrypt("")) && data != null) {
                // optInt gives 0 for a missing or non-numeric field, which selects the
                // CommonWebViewActivity branch below.
                int webType = data.optInt(StringDecryptor.decrypt(""));
                Intent intent = new Intent();
                intent.putExtra(StringDecryptor.decrypt(""), webType);
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                String url = data.optString(StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""), url);
                // Defaults differ per field, true or false as written. A message that omits a
                // field gets that default, so changing one changes behaviour for every such
                // message.
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), true));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), false));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), false));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), false));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), false));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), false));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), true));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), false));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optString(StringDecryptor.decrypt("")));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), true));
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt(""), true));

                // Both strings are stored raw and also passed as a pair to insertAdPathToUrl. The
                // plain url keeps its own extra next to the ad-path version.
                String first = data.optString(StringDecryptor.decrypt(""));
                String second = data.optString(StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""), first);
                intent.putExtra(StringDecryptor.decrypt(""), second);
                String adPathUrl = StatisticsUtil.insertAdPathToUrl(url, new StringPair(first, second));
                intent.putExtra(StringDecryptor.decrypt(""), adPathUrl);
                // setFlags replaces all flags with NEW_TASK alone, which lets startActivity work
                // from a non-Activity context. Extras added afterwards are unaffected.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(StringDecryptor.decrypt(""), data.optBoolean(StringDecryptor.decrypt("")));

                // Writes the back route extra even when data has none, as an empty string.
                LaunchUtils.injectBackRouteIntoIntent(intent, data);
                //将启动方式保存到intent中
                LaunchUtils.injectLaunchTypeToIntent(intent, StringDecryptor.decrypt(""), url);

                // Only a web type of exactly 1 selects the Style1 activity and sets two more
                // booleans to false. Every other value, including 0 and negatives, uses
                // CommonWebViewActivity.
                if (webType == 1) {
                    intent.setClass(context, CommonWebViewStyle1Activity.class);
                    intent.putExtra(StringDecryptor.decrypt(""), false);
                    intent.putExtra(StringDecryptor.decrypt(""), false);
                } else {
                    data.optString(StringDecryptor.decrypt(""));
                    intent.setClass(context, CommonWebViewActivity.class);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Any failure, including one from startActivity, is printed and gives false, so the
            // caller can try other routes.
            e.printStackTrace();
        }
        return false;
    }
}
