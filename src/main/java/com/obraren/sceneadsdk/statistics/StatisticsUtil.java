/*
 * Adds an ad's two identifiers from a StringPair to outgoing data. One method puts them inside a
 * nested metadata object of a JSON string; the other adds them as two query parameters on a URL.
 * The JSON method returns the input text unchanged after any parse or put failure, so callers
 * always get usable text back.
 */
package com.obraren.sceneadsdk.statistics;

import android.net.Uri;
import android.text.TextUtils;

import encoded.strings.util.StringDecryptor;
import com.obraren.sceneadsdk.base.common.pair.StringPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 广告统计工具类
 */

public class StatisticsUtil {

    /**
     * 向广告js数据中添加广告点位id和广告类型
     *
     * @param json        广告js数据
     * @param pairRequest 广告类型--id
     * @return 返回带广告点位和广告类型的广告js数据
     */
    public static String insertAdPathToLaunchJson(String json, StringPair pairRequest) {
        //需要修改的字段
        String meta_data = StringDecryptor.decrypt("");
        JSONObject launchJsonObject;
        JSONObject meta_data_json;
        try {
            launchJsonObject = new JSONObject(json);
            // optJSONObject gives null when the key is absent or holds a non-object. A new object
            // is then used, and the put at the end replaces any such value.
            meta_data_json = launchJsonObject.optJSONObject(meta_data);

            if (meta_data_json == null)
                meta_data_json = new JSONObject();

        } catch (JSONException pE) {
            pE.printStackTrace();
            return json;
        }
        String ad_style_id = StringDecryptor.decrypt("");
        try {
            // 设置广告样式id
            meta_data_json.put(ad_style_id, pairRequest.getFirst());
        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
        String ad_type = StringDecryptor.decrypt("");
        try {
            // 设置广告类型
            meta_data_json.put(ad_type, pairRequest.getSecond());

        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
        try {
            // This write-back matters only for a newly created object, since an existing nested
            // object was changed in place.
            launchJsonObject.put(meta_data, meta_data_json);
        } catch (JSONException pE) {
            pE.printStackTrace();
            return json;
        }

        return launchJsonObject.toString();
    }

    public static String insertAdPathToUrl(String url, StringPair pairRequest) {
        // A null or empty URL is returned as is, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();

        String ad_source_id = StringDecryptor.decrypt("");
        // appendQueryParameter encodes the value and appends it even if the URL already has a
        // parameter of that name, so names can repeat.
        builder.appendQueryParameter(ad_source_id, pairRequest.getFirst());
        String ad_source_type = StringDecryptor.decrypt("");
        builder.appendQueryParameter(ad_source_type, pairRequest.getSecond());
        return builder.toString();
    }


}
