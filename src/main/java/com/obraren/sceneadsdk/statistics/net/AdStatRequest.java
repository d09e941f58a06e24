package com.obraren.sceneadsdk.statistics.net;

import encoded.strings.util.StringDecryptor;

import android.content.Context;

import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseRequest;

import org.json.JSONObject;

/**
 * @Description 广告统计请求
 */

public class AdStatRequest extends BaseRequest {
    private final String endpoint = StringDecryptor.decrypt("");

    protected AdStatRequest(Context context) {
        super(context);
    }

    @Override
    protected String getRequestPath() {
        return StringDecryptor.decrypt("");
    }

    /**
     * 请求广告统计方法
     *
     * @param adErrorLocation 错误点位
     * @param adPositionId    广告点位信息
     * @param adSourceType    广告渠道信息
     * @param adErrorType     错误类型
     * @param adErrorMessage  错误内容
     * @param listener        成功回调监听
     * @param errorListener   失败回调监听
     */
    protected void uploadStat(int adErrorLocation, String adPositionId, String adSourceType, String adErrorType,
                              String adErrorMessage, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    }
}
