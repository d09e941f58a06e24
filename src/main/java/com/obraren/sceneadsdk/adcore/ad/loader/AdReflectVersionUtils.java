/*
 * Looks up an ad-source key in a static table of AdVersion entries and reports that source
 * library's version in one of two ways. It either takes the target code and name stored on the
 * entry, or reflects on static fields of the entry's build-config class. Reflection results are
 * cached per key in versionInfoCache, failed attempts included, so later calls for that key skip
 * reflection.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import strings.decode.runtime.StringDecryptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdReflectVersionUtils {

    /**
     * Names of the static fields read from each build-config class; both must exist for a
     * reflective lookup to succeed.
     */
    public static final String versionCodeFieldName = StringDecryptor.decrypt("");
    public static final String versionNameFieldName = StringDecryptor.decrypt("");

    /**
     * Filled once in the static block below. A key missing here makes both lookup methods treat
     * the source as unknown.
     */
    public static final Map<String, AdVersion> adVersionBySourceKey = new HashMap<>();

    static {
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.CSJ);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.GDT);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.KuaiShou);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.MOBVISTA);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.AdTalk);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.BAIDU);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.HongYi);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.OneWay);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Plb);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Sigmob);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.TongWan);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Tuia);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.TuiaFox);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Vloveplay);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.WangMai);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.YiXuan);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.MUSTANG);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.CSJMediation);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.TopOn);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Bingomobi);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Inmobi);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.MobTech);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.Qiooh);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.OPPO);
        adVersionBySourceKey.put(StringDecryptor.decrypt(""), AdVersion.VIVO);
    }

    /**
     * Written only in the finally block of reflectVersionInfoByAdSource, and it holds the result
     * of a failed attempt as well as a successful one.
     */
    public static final Map<String, VersionInfo> versionInfoCache = new HashMap<>();

    @NonNull
    public static VersionInfo getTargetVersionInfo(String adSource) {
        // Never returns null: an unknown key yields a fresh VersionInfo with code 0 and a null
        // name.
        VersionInfo versionInfo = new VersionInfo();
        AdVersion adVersion = adVersionBySourceKey.get(adSource);
        if (adVersion == null) {
            return versionInfo;
        }
        versionInfo.mVersionCode = adVersion.getTargetCode();
        versionInfo.mVersionName = adVersion.getTargetName();
        return versionInfo;
    }

    public static VersionInfo reflectVersionInfoByAdSource(String adSource) {
        AdVersion adVersion = adVersionBySourceKey.get(adSource);
        if (adVersion == null) {
            return null;
        }
        // Checked after the table lookup, so unknown keys never reach the cache. After a failed
        // first attempt, later calls return the cached object with code Integer.MAX_VALUE and a
        // null name, not null.
        if (versionInfoCache.containsKey(adSource)) {
            return versionInfoCache.get(adSource);
        }
        String className = adVersion.getBuildConfigName();
        // An entry with no build-config class returns null without caching, so it is looked up
        // again on every call.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        VersionInfo versionInfo = new VersionInfo();
        try {
            Class<?> buildConfigClass = Class.forName(className);
            Field codeField = buildConfigClass.getDeclaredField(versionCodeFieldName);
            Field nameField = buildConfigClass.getDeclaredField(versionNameFieldName);
            codeField.setAccessible(true);
            nameField.setAccessible(true);
            // The fields are static, so get(null) needs no instance. The cast unboxes, and a field
            // of another type throws ClassCastException, which the catch handles.
            versionInfo.mVersionCode = (int) codeField.get(null);
            versionInfo.mVersionName = (String) nameField.get(null);
            return versionInfo;
        } catch (Exception e) {
            // Marks the failure on the object that the finally block caches; the caller of this
            // attempt still gets null.
            versionInfo.mVersionCode = Integer.MAX_VALUE;
            LogUtils.loge(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + adSource + StringDecryptor.decrypt("") + e.getMessage());
            return null;
        } finally {
            // Runs on both return paths, so on success the cache holds the same instance that is
            // returned.
            versionInfoCache.put(adSource, versionInfo);
        }
    }

    /**
     * Mutable holder whose fields stay at their defaults, 0 and null, unless a lookup sets them.
     */
    public static final class VersionInfo {
        public int mVersionCode;
        public String mVersionName;

        public int getVersionCode() {
            return mVersionCode;
        }

        public String getVersionName() {
            return mVersionName;
        }
    }
}
