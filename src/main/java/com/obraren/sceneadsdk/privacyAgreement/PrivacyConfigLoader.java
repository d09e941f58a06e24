/*
 * On a background thread, reads a JSON array from an app asset and finds the entry whose
 * categoryIn equals the given channel. It formats that entry's categoryOut and content into one
 * string and stores it in an MMKV instance. Nothing runs once the device is activated or when the
 * channel is empty.
 */
package com.obraren.sceneadsdk.privacyAgreement;

import app.strings.crypto.StringDecryptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ResourceUtils;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.obraren.sceneadsdk.base.utils.thread.AsyncExecutor;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;
import com.obraren.sceneadsdk.privacyAgreement.bean.PrivacyConfigBean;

import java.util.List;

public class PrivacyConfigLoader {

    public static void loadPrivacyConfig(String channel) {
        if (DeviceActivateManager.getInstance().isActivated()) {
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // The read and the parse happen off the calling thread, so the value may not be stored yet
        // when this method returns.
        AsyncExecutor.runAsync(() -> {
            final String assetsContent =
                ResourceUtils.readAssets2String(StringDecryptor.decrypt(""));
            if (assetsContent == null) {
                return;
            }
            try {
                List<PrivacyConfigBean> privacyConfigList = JSON.parseArray(assetsContent,
                    PrivacyConfigBean.class);
                for (PrivacyConfigBean config : privacyConfigList) {
                    // Null entries are skipped, and only the first match is used; both break
                    // statements end the search.
                    if (config == null || !channel.equals(config.categoryIn)) {
                        continue;
                    }
                    String content;
                    try {
                        content = String.format(StringDecryptor.decrypt(""), config.categoryOut,
                            config.content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    MMKVUtils.mmkvWithID(StringDecryptor.decrypt("")).encode(
                        StringDecryptor.decrypt(""), content);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
