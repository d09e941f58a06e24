/*
 * A fluent builder for withdrawal POST requests. start creates a fresh request builder and
 * parameter object, putParam, onSuccess and onError fill them, and submitEncrypted, sendPrimary or
 * sendSecondary picks the endpoint and sends. send clears both fields after starting the request,
 * so start must run again before each new request. Calling a setter or sender without it throws
 * NullPointerException through checkNotNull. Volley errors reach the caller as WithdrawError with
 * code 11.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.net.RequestBuilder;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.AESUtils;
import com.obraren.sceneadsdk.support.functions.withdraw.ResultListener;
import com.obraren.sceneadsdk.support.functions.withdraw.data.WithdrawError;

import org.json.JSONException;
import org.json.JSONObject;

import strings.codec.core.StringDecryptor;

/**
 * Discription:基础请求服务
 *
 */
public class WithdrawRequest extends BaseRequest implements WithdrawApi {

    /**
     * Set by start and cleared by send; null outside that window.
     */
    private RequestBuilder.Builder request;

    private JSONObject params;

    private ResultListener<JSONObject> successListener;

    private ResultListener<WithdrawError> errorListener;

    public WithdrawRequest(Context context) {
        super(context);
    }

    /**
     * Throws with a decoded message; used to require that start has run.
     */
    private void checkNotNull(@Nullable Object object) {
        if (object == null) {
            throw new NullPointerException(StringDecryptor.decrypt(""));
        }
    }

    private void send(String url) {
        request.method(Request.Method.POST)
                .url(url)
                .params(params)
                .build()
                .start();

        // Clearing ends the chain, so a second send without a new start fails in checkNotNull.
        this.request = null;
        this.params = null;
    }

    public WithdrawRequest start() {
        this.request = newBuilder();
        this.params = new JSONObject();
        return this;
    }

    public WithdrawRequest onError(ResultListener<WithdrawError> errorListener) {
        // A null listener returns before the start check, so it never throws even when start has
        // not run.
        if (errorListener==null){
            return this;
        }
        checkNotNull(this.request);
        this.errorListener = errorListener;
        this.request.errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The field is read when the error arrives, so the listener set most recently on
                // this object is called.
                if (WithdrawRequest.this.errorListener != null) {
                    WithdrawRequest.this.errorListener.onResult(new WithdrawError(11, volleyError.getMessage()));
                }
            }
        });
        return this;
    }

    public WithdrawRequest putParam(String key, Object value) {
        checkNotNull(this.params);
        try {
            // A JSONException from put, such as for a non-finite double, is logged and the chain
            // continues without that key.
            this.params.put(key,value);
        } catch (JSONException e) {
            LogUtils.loge(StringDecryptor.decrypt(""),e);
        }
        return this;
    }

    public WithdrawRequest onSuccess(ResultListener<JSONObject> successListener) {
        if (successListener==null) {
            return this;
        }
        checkNotNull(this.request);
        this.successListener = successListener;
        this.request.listener(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                if (WithdrawRequest.this.successListener != null) {
                    WithdrawRequest.this.successListener.onResult(jsonObject);
                }
            }
        });
        return this;
    }

    public void submitEncrypted(String account, int type, double amount, int balance) {
        checkNotNull(this.request);
        String url = buildUrl(StringDecryptor.decrypt(""));

        try {
            JSONObject values = new JSONObject();

            // type, amount and balance are always included; account only when non-empty.
            values.put(StringDecryptor.decrypt(""),type);
            values.put(StringDecryptor.decrypt(""),amount);
            values.put(StringDecryptor.decrypt(""),balance);

            if (!TextUtils.isEmpty(account)) {
                values.put(StringDecryptor.decrypt(""),account);
            }

            // 参数整体加密后作为单个字段提交
            params.put(StringDecryptor.decrypt(""), AESUtils.encrypt(values.toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // send runs even if building the encrypted field threw, leaving only the params set
        // through putParam.
        send(url);
    }

    protected String buildUrl(String api){
        // Joins the commerce host, this class's base path and the endpoint name.
        return NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(),getBasePath(), api);
    }

    /**
     * Sends the putParam values unchanged to one endpoint; sendSecondary does the same to another.
     */
    public void sendPrimary() {
        checkNotNull(this.request);
        String url = buildUrl(StringDecryptor.decrypt(""));
        send(url);
    }

    public void sendSecondary() {
        checkNotNull(this.request);
        String url = buildUrl(StringDecryptor.decrypt(""));
        send(url);
    }

    @Override
    protected String getBasePath() {
        return StringDecryptor.decrypt("");
    }
}
