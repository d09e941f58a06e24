/*
 * Formats millisecond timestamps as text, keeping one SimpleDateFormat per pattern for each thread
 * because a single SimpleDateFormat must not be shared across threads. formatTime uses
 * DEFAULT_PATTERN when the pattern is empty, gets the calling thread's formatter from
 * getThreadLocalFormat, and returns "" when no formatter can be built or formatting throws. The
 * static FORMAT_CACHE is the only shared state, and it is touched only inside the synchronized
 * lookup.
 */
package com.obraren.sceneadsdk.sensorsdata.util;

import android.text.TextUtils;

import encoded.strings.util.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @Description 时间格式化
 */

public class DateFormatUtil {

    public final static String PATTERN_ALT = StringDecryptor.decrypt("");
    /**
     * 默认时间格式化
     */
    public final static String DEFAULT_PATTERN = StringDecryptor.decrypt("");

    /**
     * Keyed by pattern alone, so the locale given when a pattern is first cached stays in its
     * ThreadLocal for all later callers. A plain HashMap is used, so every read and write must
     * stay inside the synchronized method.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> FORMAT_CACHE = new HashMap<>();

    /**
     * 返回格式化后的时间
     *
     * @param timestamp 时间戳
     * @param pattern   时间格式
     * @return 返回格式化后的时间
     */
    public static String formatTime(long timestamp, String pattern) {
        SimpleDateFormat simpleDateFormat = getThreadLocalFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.getDefault());
        if (simpleDateFormat == null) return "";
        String timeStr = "";

        try {
            // format(Object) treats the boxed long as epoch milliseconds. An
            // IllegalArgumentException is swallowed, so the result stays "".
            timeStr = simpleDateFormat.format(timestamp);
        } catch (IllegalArgumentException pE) {
        }

        return timeStr;
    }

    /**
     * 返回格式化后的Format
     *
     * @param pattern 时间格式
     * @param locale  语言地区
     * @return 返回格式化后的时间
     */
    private synchronized static SimpleDateFormat getThreadLocalFormat(final String pattern, final Locale locale) {
        ThreadLocal<SimpleDateFormat> threadLocal = FORMAT_CACHE.get(pattern);

        if (threadLocal == null) {
            // initialValue runs once per thread, on that thread's first get(). For an invalid
            // pattern the constructor throws, and that thread then holds null.
            threadLocal = new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    SimpleDateFormat simpleDateFormat = null;
                    try {
                        simpleDateFormat = locale == null
                                ? new SimpleDateFormat(pattern, Locale.getDefault())
                                : new SimpleDateFormat(pattern, locale);
                    } catch (Exception pE) {
                    }
                    return simpleDateFormat;
                }
            };

            // Only a pattern that builds a formatter is cached, so an invalid pattern is rebuilt,
            // and fails again, on every call.
            if (threadLocal.get() != null) {
                FORMAT_CACHE.put(pattern, threadLocal);
            }
        }

        return threadLocal.get();
    }
}
