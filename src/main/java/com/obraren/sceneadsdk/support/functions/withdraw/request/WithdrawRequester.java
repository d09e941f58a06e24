/*
 * Wraps five withdrawal-related server calls: submitting a withdrawal, querying its status,
 * binding an account, querying a balance and fetching user info, each as one POST request. Every
 * method builds a fresh JSON body from its arguments, picks a URL and hands the caller's Volley
 * listeners straight to the request builder, so results arrive only through those listeners. The
 * first four join the commerce host with two decoded path parts, while fetchInfo goes through
 * resolveUrl and allows one retry. Nothing is kept between calls.
 */
package com.obraren.sceneadsdk.support.functions.withdraw.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

import strings.codec.core.StringDecryptor;

/**
 * 提现相关请求服务类
 *
 */
public class WithdrawRequester extends BaseRequest {

    /**
     * Used only by fetchInfo when building its request fails.
     */
    private final static String logTag = StringDecryptor.decrypt("");

    public WithdrawRequester(Context context) {
        super(context);
    }

    /**
     * 提现接口
     *
     * @param money         提现金额
     * @param paramsJson    提现相关参数
     * @param extraParams   附加参数
     * @param listener      成功回调
     * @param errorListener 错误回调
     */
    public void submitWithdraw(int money,
                               String paramsJson,
                               String extraParams,
                               Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {

        // Both path parts are given directly rather than taken from getBasePath, so changing the
        // base path does not move this endpoint.
        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(),
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));

        try {
            JSONObject params = new JSONObject();

            // paramsJson and extraParams are put as plain strings, not parsed, so the server
            // receives them as string values.
            params.put(StringDecryptor.decrypt(""), paramsJson);
            params.put(StringDecryptor.decrypt(""), extraParams);
            // money is an int here, while WithdrawRequest.submitEncrypted sends a double amount.
            params.put(StringDecryptor.decrypt(""), money);

            newBuilder()
                    .url(url)
                    .params(params)
                    .listener(listener)
                    .errorListener(errorListener)
                    .method(Request.Method.POST).build().start();
        } catch (Exception e) {
            // A failure while building is only printed; neither listener is called, so the caller
            // gets no answer.
            e.printStackTrace();
        }

    }

    /**
     * 查询提现状态
     *
     * @param orderId       订单号
     * @param listener      成功回调
     * @param errorListener 错误回调
     */
    public void queryStatus(String orderId,
                            Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {

        // Same host and two-part path pattern as submitWithdraw, with another endpoint.
        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(),
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));

        try {
            JSONObject params = new JSONObject();

            // The order ID is the only field in the body.
            params.put(StringDecryptor.decrypt(""), orderId);

            newBuilder()
                    .url(url)
                    .params(params)
                    .listener(listener)
                    .errorListener(errorListener)
                    .method(Request.Method.POST).build().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定账号
     *
     * @param info          账号信息
     * @param extraParams   附加参数
     * @param listener      成功回调
     * @param errorListener 错误回调
     */
    public void bindAccount(String info,
                            String extraParams,
                            Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {

        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(),
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));

        try {
            JSONObject params = new JSONObject();

            // The account info goes in as a string, alongside the extra parameters.
            params.put(StringDecryptor.decrypt(""), info);
            params.put(StringDecryptor.decrypt(""), extraParams);

            newBuilder()
                    .url(url)
                    .params(params)
                    .listener(listener)
                    .errorListener(errorListener)
                    .method(Request.Method.POST).build().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询余额
     *
     * @param order         订单号
     * @param listener      成功回调
     * @param errorListener 错误回调
     */
    public void queryBalance(String order,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {

        String url = NetSeverUtils.joinUrl(NetSeverUtils.getHostCommerceNew(),
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));

        try {
            JSONObject params = new JSONObject();

            // Same body shape as queryStatus, one order field, but sent to a different endpoint.
            params.put(StringDecryptor.decrypt(""), order);

            newBuilder()
                    .url(url)
                    .params(params)
                    .listener(listener)
                    .errorListener(errorListener)
                    .method(Request.Method.POST).build().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getBasePath() {
        return StringDecryptor.decrypt("");
    }

    /**
     * 获取用户信息请求
     *
     * @param openId        用户标识
     * @param listener      成功回调
     * @param errorListener 错误回调
     */
    public void fetchInfo(String openId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Unlike the other methods, this address is built by resolveUrl from one decoded path.
        String url = resolveUrl(StringDecryptor.decrypt(""));

        try {
            JSONObject params = new JSONObject();
            params.put(StringDecryptor.decrypt(""), openId);

            // Only this request sets retry(1); the others keep the builder's default.
            newBuilder()
                    .url(url)
                    .params(params)
                    .listener(listener)
                    .errorListener(errorListener)
                    .method(Request.Method.POST)
                    .retry(1).build().start();
        } catch (Exception e) {
            // Failures here are logged under logTag as well as printed.
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }
}
