/*
 * Posts a lighter device report and single events as JSON to paths under this request path on the
 * server host. uploadDeviceInfo sends the user agents, install time, and the developer-option,
 * USB-debug and network-interface flags. It adds the SIM flag and activation type only when the
 * PrivacyChannelUtils channel checks return false. reportEvent posts a type and SIM id and only
 * logs the outcome. Unlike DeviceActivateRequest, this class keeps no state and records no
 * tracking events.
 */
package com.obraren.sceneadsdk.deviceActivate.devicereport;

import obfuscation.runtime.strings.StringDecryptor;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.blankj.utilcode.util.PhoneUtils;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.network.NetworkUtils;
import com.obraren.sceneadsdk.deviceActivate.ActivateInfoProvider;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyChannelUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoRequest extends BaseRequest {

    public DeviceInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected String buildUrl(String notHeadUrl) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHost(), getRequestPath(), notHeadUrl);
    }

    @Override
    protected String getRequestPath() {
        return StringDecryptor.decrypt("");
    }

    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = buildUrl(StringDecryptor.decrypt(""));

        try {
            final JSONObject params = new JSONObject();
            String userAgent = Machine.getUserAgentWeb();
            String userAgentHttp = Machine.getUserAgentHttp();
            // A null or empty user agent is left out rather than sent as an empty value.
            if (!TextUtils.isEmpty(userAgent)) {
                params.put(StringDecryptor.decrypt(""), URLEncoder.encode(userAgent));
            }
            if (!TextUtils.isEmpty(userAgentHttp)) {
                params.put(StringDecryptor.decrypt(""), URLEncoder.encode(userAgentHttp));
            }
            // The install time is sent as is; this report sends no location fields and does not
            // compare against a saved value.
            params.put(StringDecryptor.decrypt(""), Machine.getInstallTime(context));
            params.put(StringDecryptor.decrypt(""), Machine.isOpenDevelopmentSettings(context));
            params.put(StringDecryptor.decrypt(""), Machine.isOpenUsbDebug(context));
            params.put(StringDecryptor.decrypt(""), NetworkUtils.hasNamedNetworkInterface());
            // The SIM-ready flag is left out whenever isOaidAllowedByCode returns true.
            if (!PrivacyChannelUtils.ChannelChecks.isOaidAllowedByCode()) {
                params.put(StringDecryptor.decrypt(""), PhoneUtils.isSimCardReady());
            }

            // The activation type is sent only when isYingyongbaoOrXiaomi is false and the type is
            // non-empty; otherwise the key is absent rather than empty.
            if (!PrivacyChannelUtils.ChannelChecks.isYingyongbaoOrXiaomi()) {
                String activateTypeValue = ActivateInfoProvider.getInstance().getActivateType();
                if (!TextUtils.isEmpty(activateTypeValue)) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(activateTypeValue);
                    params.put(StringDecryptor.decrypt(""), jsonArray);
                }
            }

            LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + params.toString());
            NetRequestBuilder.builder(context)
                    .url(url)
                    .json(params)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            // A failure while building the payload skips the request, and the given listeners are
            // never called.
            e.printStackTrace();
        }

    }
    
    /**
     * 上报事件
     */
    public void reportEvent(int type, String simId) {
        String url = buildUrl(StringDecryptor.decrypt(""));
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecryptor.decrypt(""), type);
            // With org.json, putting a null simId removes the key, so the POST then carries only
            // the type.
            params.put(StringDecryptor.decrypt(""), simId);

            // Success and failure are only logged; the caller gets no result back.
            requestBuilder().url(url)
                    .json(params)
                    .success(response -> {
                        LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + type + StringDecryptor.decrypt("") + simId + StringDecryptor.decrypt(""));
                    })
                    .fail(error -> {
                        LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + error.getMessage());
                    })
                    .method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
