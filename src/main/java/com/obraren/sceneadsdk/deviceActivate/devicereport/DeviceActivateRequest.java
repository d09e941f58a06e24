/*
 * Sends device and agreement reports as JSON POSTs to paths under this request path on the server
 * host, and records matching tracking events with SensorsDataTracker. uploadFullDeviceInfo gathers
 * the install time, user agents, optional location, developer-option, USB-debug, network-interface
 * and SIM flags, and the activation type. After issuing the request, it calls reportInstallTime,
 * which tracks the install time only when it differs from the last value saved in preferences.
 * reportAgreement posts an agreement flag with its time and tracks that same time.
 */
package com.obraren.sceneadsdk.deviceActivate.devicereport;

import obfuscation.runtime.strings.StringDecryptor;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.blankj.utilcode.util.PhoneUtils;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.prefs.PreferenceHelper;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.network.NetworkUtils;
import com.obraren.sceneadsdk.deviceActivate.ActivateInfoProvider;
import com.obraren.sceneadsdk.sensorsdata.SensorsDataTracker;
import com.obraren.sceneadsdk.sensorsdata.util.DateFormatUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivateRequest extends BaseRequest {

    /**
     * Persists the last install time reported, so the comparison survives process restarts.
     */
    private PreferenceHelper prefs;

    /**
     * In-memory copy of the stored install time, loaded once in the constructor and updated
     * together with prefs.
     */
    private long lastInstallTime;

    public DeviceActivateRequest(Context context) {
        super(context);

        prefs = new PreferenceHelper(AdCoreEnv.getApplication(), StringDecryptor.decrypt(""));
        lastInstallTime = prefs.getLong(StringDecryptor.decrypt(""));
    }

    private void reportInstallTime(long installTime) {
        // Reports only a new value. For example, with 1000 saved, a call with 1000 does nothing,
        // while a call with 2000 saves 2000 and tracks it. The value is saved before the event is
        // built, so if a JSONException occurs the event is lost and is not retried on the next
        // call.
        if (installTime != lastInstallTime) {
            lastInstallTime = installTime;
            prefs.putLong(StringDecryptor.decrypt(""), installTime);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecryptor.decrypt(""), AdCoreEnv.getProductId());
                jsonObject.put(StringDecryptor.decrypt(""), DateFormatUtil.formatTime(lastInstallTime, null));
                SensorsDataTracker.getInstance().track(StringDecryptor.decrypt(""), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String buildUrl(String notHeadUrl) {
        // The full URL combines the host, this class's request path and the per-call suffix passed
        // in.
        return NetSeverUtils.getUrl(NetSeverUtils.getHost(), getRequestPath(), notHeadUrl);
    }

    @Override
    protected String getRequestPath() {
        return StringDecryptor.decrypt("");
    }

    /**
     * 上传设备信息
     */
    public void uploadFullDeviceInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = buildUrl(StringDecryptor.decrypt(""));

        try {
            final JSONObject params = new JSONObject();
            // Read once and reused for both the payload and reportInstallTime, so the two always
            // carry the same value.
            final long installTime = Machine.getInstallTime(context);
            params.put(StringDecryptor.decrypt(""), installTime);

            String userAgent = Machine.getUserAgentWeb();
            String userAgentHttp = Machine.getUserAgentHttp();
            // TextUtils.isEmpty also covers null, so a missing user agent is left out rather than
            // sent empty.
            if (!TextUtils.isEmpty(userAgent)) {
                params.put(StringDecryptor.decrypt(""), URLEncoder.encode(userAgent));
            }
            if (!TextUtils.isEmpty(userAgentHttp)) {
                params.put(StringDecryptor.decrypt(""), URLEncoder.encode(userAgentHttp));
            }

            // Location fields are sent only when the environment enables location attribution and
            // Machine returns an array. The first two entries go into separate fields.
            if (AdCoreEnv.getParams().isEnableLocationAttribution()) {
                double[] latitudeAndLongitude = Machine.getLocation(context);
                if (latitudeAndLongitude != null) {
                    params.put(StringDecryptor.decrypt(""), latitudeAndLongitude[0]);
                    params.put(StringDecryptor.decrypt(""), latitudeAndLongitude[1]);
                }
            }

            params.put(StringDecryptor.decrypt(""), Machine.isOpenDevelopmentSettings(context));
            params.put(StringDecryptor.decrypt(""), Machine.isOpenUsbDebug(context));
            params.put(StringDecryptor.decrypt(""), NetworkUtils.hasNamedNetworkInterface());
            params.put(StringDecryptor.decrypt(""), PhoneUtils.isSimCardReady());

            String activateTypeValue = ActivateInfoProvider.getInstance().getActivateType();
            if (!TextUtils.isEmpty(activateTypeValue)) {
                // The activation type is sent as a one-element JSON array, and only when it is
                // non-empty.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(activateTypeValue);
                params.put(StringDecryptor.decrypt(""), jsonArray);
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
            // Runs right after request() returns, not in the success listener, so the install-time
            // event does not depend on the server's answer.
            reportInstallTime(installTime);
        } catch (Exception e) {
            // Any exception while building the payload skips both the request and the install-time
            // report, and neither listener is called.
            e.printStackTrace();
        }

    }

    /**
     * 上报状态并记录埋点
     */
    public void reportAgreement(String agreementTime) {
        String url = buildUrl(StringDecryptor.decrypt(""));
        try {
            final JSONObject params = new JSONObject();
            // No listeners are attached, so the server's answer to this POST is ignored.
            params.put(StringDecryptor.decrypt(""), true);
            params.put(StringDecryptor.decrypt(""), agreementTime);

            LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + agreementTime);
            NetRequestBuilder.builder(context)
                    .url(url)
                    .json(params)
                    .method(Request.Method.POST)
                    .build()
                    .request();

            // The tracking event is recorded right after the POST is issued, whatever its outcome,
            // and it carries the same agreement time.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecryptor.decrypt(""), AdCoreEnv.getProductId());
            jsonObject.put(StringDecryptor.decrypt(""), agreementTime);
            SensorsDataTracker.getInstance().track(StringDecryptor.decrypt(""), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
