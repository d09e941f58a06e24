/*
 * Posts privacy events as JSON through the Volley-based BaseRequest. One shared instance is used;
 * getUrl joins the commerce host, the module name and a path, and reportEvent builds the body and
 * sends a POST whose outcome is only logged.
 */
package com.obraren.sceneadsdk.privacyAgreement.net;

import android.text.TextUtils;

import app.strings.crypto.StringDecryptor;

import com.android.volley.Request;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

public class PrivacyNetClient extends BaseRequest {

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it once.
     */
    private static class SingletonHolder {
        private static final PrivacyNetClient INSTANCE = new PrivacyNetClient();
    }

    protected PrivacyNetClient() {
        super(AdCoreEnv.getContext());
    }

    public static PrivacyNetClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected String getModuleName() {
        return StringDecryptor.decrypt("");
    }

    @Override
    protected String getUrl(String path) {
        return NetSeverUtils.buildUrl(
                NetSeverUtils.getHostCommerceNew(), getModuleName(), path);
    }

    public void reportEvent(String eventName, String reason, String type) {
        String url = getUrl(StringDecryptor.decrypt(""));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecryptor.decrypt(""), eventName);
            // The reason is optional: a null or empty value leaves its key out, while eventName
            // and type are always put.
            if (!TextUtils.isEmpty(reason)) {
                jsonObject.put(StringDecryptor.decrypt(""), reason);
            }
            jsonObject.put(StringDecryptor.decrypt(""), type);

            // The request runs asynchronously; success and failure only write debug logs, and the
            // caller gets no result.
            volleyParams().url(url).json(jsonObject).success(response -> LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))).fail(volleyError -> {
                String errorMsg = StringDecryptor.decrypt("") + volleyError.getMessage();
                LogUtils.logd(StringDecryptor.decrypt(""), errorMsg);
            }).method(Request.Method.POST).build().request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
