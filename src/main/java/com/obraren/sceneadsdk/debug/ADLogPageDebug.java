/*
 * Builds a debug-tools panel with one on/off switch per log category and keeps the set of enabled
 * categories in shared preferences as enum names. Each switch takes its initial state from
 * LogSwitchManager. Toggling a switch rewrites the stored set and then pushes the result of
 * getEnabledLogConfigs back into LogSwitchManager, so the stored set and the manager stay in step.
 * The first time nothing is stored, getEnabledLogConfigs seeds USER_TAG, AD_LOAD and AD_SOURCE.
 */
package com.obraren.sceneadsdk.debug;

import obfuscation.runtime.strings.StringDecryptor;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.obraren.debugtools.DebugToolsManager;
import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.debugtools.model.subitem.DebugModelItemSwitchFac;
import com.obraren.sceneadsdk.base.log.LogConfigE;
import com.obraren.sceneadsdk.base.log.LogSwitchManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ADLogPageDebug {

    private static final String spFileName = StringDecryptor.decrypt("");
    private static final String logSwitchKey = StringDecryptor.decrypt("");

    /**
     * The activity is not kept; showDebugPanel uses the application from Utils.getApp() instead.
     */
    public ADLogPageDebug(Activity tkBaseActivity) {
    }

    private DebugModelItem buildLogSwitchItem(LogConfigE logConfigE) {
        return new DebugModelItemSwitchFac().build(new DebugModelItemSwitchFac.DebugModelItemSwitch.ISettingSwitch() {

            @Override
            public boolean defaultValue() {
                // The switch starts on unless the manager reports this category's value as
                // disabled. It reflects the live manager state rather than reading the stored set.
                return !LogSwitchManager.getInstance().isDisabled(logConfigE.getValue());
            }

            @Override
            public void onChangeValue(Context context, boolean curSwitch) {
                Set<String> saveKeys = SPUtils.getInstance(StringDecryptor.decrypt("")).getStringSet(StringDecryptor.decrypt(""), null);
                if (saveKeys == null) {
                    saveKeys = new HashSet<>();
                }

                // Copies into a new HashSet before editing, because the set instance returned by
                // SharedPreferences must not be modified in place.
                Set<String> keys = new HashSet<>(saveKeys);
                if (curSwitch) {
                    // Keys are stored by enum name(), which valueOf in getEnabledLogConfigs parses
                    // back. Adding a name that is already present, or removing one that is absent,
                    // leaves the set unchanged.
                    keys.add(logConfigE.name());
                } else {
                    keys.remove(logConfigE.name());
                }

                // The true argument makes SPUtils commit synchronously, so the read inside
                // getEnabledLogConfigs on the next line sees the set just written.
                SPUtils.getInstance(StringDecryptor.decrypt("")).put(StringDecryptor.decrypt(""), keys, true);

                LogSwitchManager.getInstance().setEnabledConfigs(getEnabledLogConfigs());
            }

            @Override
            public String showTitle() {
                return logConfigE.name() + "\n" + logConfigE.getDesc();
            }

            @Override
            public boolean canClick() {
                return true;
            }

        });
    }

    /**
     * Returns the enabled categories in the iteration order of the stored set, which is not fixed.
     * For example, a stored set of {"AD_LOAD", "GONE"} yields [AD_LOAD], because any name that is
     * no longer an enum constant fails valueOf and is dropped.
     */
    public static LogConfigE[] getEnabledLogConfigs() {
        Set<String> saveKeys = SPUtils.getInstance(spFileName).getStringSet(logSwitchKey, null);
        // Null means the key was never written. The defaults are saved at once, so later calls and
        // switch toggles start from them. A stored empty set is not null and yields an empty
        // array.
        if (saveKeys == null) {
            Set<String> enableDefaultKeys = new HashSet<>();
            enableDefaultKeys.add(LogConfigE.USER_TAG.name());
            enableDefaultKeys.add(LogConfigE.AD_LOAD.name());
            enableDefaultKeys.add(LogConfigE.AD_SOURCE.name());
            saveKeys = enableDefaultKeys;
            SPUtils.getInstance(spFileName).put(logSwitchKey, saveKeys, true);
        }

        List<LogConfigE> enable = new ArrayList<>();

        for (String saveKey : saveKeys) {
            LogConfigE configE = null;
            try {
                configE = LogConfigE.valueOf(saveKey);
            } catch (IllegalArgumentException e) {
            }
            if (configE != null) {
                enable.add(configE);
            }
        }

        return enable.toArray(new LogConfigE[0]);
    }

    /**
     * Adds fourteen switches in a fixed order. Each one is built by buildLogSwitchItem, so every
     * toggle persists and then reapplies the full set.
     */
    void showDebugPanel() {
        DebugModel debugModel = DebugModel.newDebugModel(Utils.getApp(), StringDecryptor.decrypt(""))
                .appendItem(buildLogSwitchItem(LogConfigE.USER_TAG))
                .appendItem(buildLogSwitchItem(LogConfigE.AD_LOAD))
                .appendItem(buildLogSwitchItem(LogConfigE.HIGH_ECPM))
                .appendItem(buildLogSwitchItem(LogConfigE.AD_SOURCE))
                .appendItem(buildLogSwitchItem(LogConfigE.NET_REQUEST))
                .appendItem(buildLogSwitchItem(LogConfigE.AD_STATIST_LOG))
                .appendItem(buildLogSwitchItem(LogConfigE.AD_STAT_UPLOAD_TAG))
                .appendItem(buildLogSwitchItem(LogConfigE.RECORD_AD_SHOW_COUNT))
                .appendItem(buildLogSwitchItem(LogConfigE.INNER_SENSORS_DATA))
                .appendItem(buildLogSwitchItem(LogConfigE.WIND_CONTROL))
                .appendItem(buildLogSwitchItem(LogConfigE.PUSH))
                .appendItem(buildLogSwitchItem(LogConfigE.BEHAVIOR))
                .appendItem(buildLogSwitchItem(LogConfigE.PLUGIN))
                .appendItem(buildLogSwitchItem(LogConfigE.AD_LOADER_INTERCEPT));
        DebugToolsManager.getInstance(Utils.getApp()).appendDebugModel(debugModel).show();
    }

}
