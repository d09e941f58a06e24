/*
 * Helpers for the statistics cache. They start background threads with their own Handlers, build
 * new Stat records stamped with session and cache time, and read a list of strings out of a JSON
 * array of objects. buildUploadJson packs cached Stats into one upload payload and adds each
 * record's age at upload time.
 */
package com.obraren.sceneadsdk.statistics.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import encoded.strings.util.StringDecryptor;
import com.obraren.sceneadsdk.base.utils.SessionUtil;
import com.obraren.sceneadsdk.base.utils.TimeUtil;
import com.obraren.sceneadsdk.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计辅助类
 */
public final class StatHelper {

    /**
     * 创建一个子线程
     *
     * @param threadName 线程名称
     * @return 返回绑定该子线程的 Handler
     */
    @NonNull
    public static Handler createHandler(@NonNull String threadName) {
        return createHandlerWithCallback(threadName, null);
    }

    /**
     * 创建一个子线程
     *
     * @param threadName 线程名称
     * @return 返回绑定该子线程的 Handler
     */
    @NonNull
    public static Handler createHandlerWithCallback(@NonNull String threadName, @Nullable Handler.Callback callback) {
        // Each call starts a new HandlerThread that keeps running until its looper is quit, and
        // the caller owns it. A null callback leaves message handling to the Handler itself.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        // getLooper waits until the started thread has prepared its looper, so start() has to come
        // first.
        return new Handler(thread.getLooper(),callback);
    }

    /**
     * 创建一个新的 Stat 记录
     *
     * @param eventName 事件名
     * @param content   事件内容
     * @return 返回 Stat 记录
     */
    @NonNull
    public static Stat createStat(String eventName, JSONObject content) {
        Stat stat = new Stat();
        stat.sessionId = SessionUtil.getSessionId();
        stat.eventName = eventName;
        // Null content is stored as "", which buildUploadJson later turns into an empty object.
        stat.content = content == null ? "" : content.toString();
        stat.statCacheTime = TimeUtil.getCurrentTime();
        stat.uploadEnable = false;
        stat.uploadSuccess = false;
        return stat;
    }

    /**
     * 解析包含的列表
     * @param json json 对象
     * @return 返回列表
     */
    @Nullable
    public static List<String> parseStringList(JSONObject json) {
        if (json == null) return null;
        JSONArray jsonArray = json.optJSONArray(StringDecryptor.decrypt(""));
        // Returns null rather than an empty list when the array is missing or empty, so callers
        // must null-check.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is expected to be a JSON object. optString gives "" when the field is
            // missing in that object.
            list.add(jsonArray.optJSONObject(i).optString(StringDecryptor.decrypt("")));
        }
        return list;
    }

    /**
     * 构建统计数据上传的json文件
     *
     * @param statList   统计数据列表
     * @param uploadTime 上传时间
     * @return json
     */
    @Nullable
    public static JSONObject buildUploadJson(List<Stat> statList, long uploadTime) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The time is read once, so every record's age is measured against the same instant.
            long now = TimeUtil.getCurrentTime();
            String session = SessionUtil.getSessionId();
            for (Stat stat : statList) {
                JSONObject statJson = new JSONObject();
                statJson.put(StringDecryptor.decrypt(""), stat.eventName);
                statJson.put(StringDecryptor.decrypt(""), stat.sessionId);

                JSONObject content;
                if (TextUtils.isEmpty(stat.content)) {
                    content = new JSONObject();
                } else {
                    // Content that is not valid JSON throws here and ends the whole loop. The
                    // array is attached only after the loop, so, for example, three stats with a
                    // bad second one make the method return null and drop all three.
                    content = new JSONObject(stat.content);
                }
                // Both the current session and the record's own session are written, so a record
                // cached in an earlier session can be told apart.
                content.put(StringDecryptor.decrypt(""), session);
                content.put(StringDecryptor.decrypt(""), uploadTime);
                content.put(StringDecryptor.decrypt(""), stat.sessionId);
                statJson.put(StringDecryptor.decrypt(""), content);

                // Age in milliseconds: a record cached at 1000 and uploaded at 4000 gets 3000.
                statJson.put(StringDecryptor.decrypt(""), now - stat.statCacheTime);
                jsonArray.put(statJson);
            }
            json.put(StringDecryptor.decrypt(""), jsonArray);
        } catch (JSONException e) {
            logError(StringDecryptor.decrypt("") + e);
        }
        // Null only when a JSONException skipped the final put. An empty statList still gives an
        // object with an empty array.
        return json.has(StringDecryptor.decrypt("")) ? json : null;
    }

    // 错误日志输出，当前为空实现
    public static void logError(String message) {
    }
}
