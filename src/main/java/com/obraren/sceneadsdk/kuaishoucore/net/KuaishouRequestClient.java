/*
 * Sends Kuaishou bid requests to the SDK's server through one shared client built on BaseRequest.
 * postRequest packs a bid token and one position id into a BidRequest and serialises it to JSON.
 * It then POSTs the JSON and maps the reply or error onto the caller's NetCallback.
 */
package com.obraren.sceneadsdk.kuaishoucore.net;

import app.strings.codec.StringDecryptor;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.net.BaseRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequestBuilder;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例的网络请求类
 */
public class KuaishouRequestClient extends BaseRequest {


    protected KuaishouRequestClient() {
        super(AdCoreEnv.getApplication());
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call under the JVM's
     * class-initialisation lock, so it is built once even with concurrent callers.
     */
    private static class Holder {
        private static final KuaishouRequestClient INSTANCE = new KuaishouRequestClient();
    }

    public static KuaishouRequestClient getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getServiceName() {
        return StringDecryptor.decrypt("");
    }

    @Override
    protected String getHost() {
        return NetSeverUtils.getBaseHost();
    }

    /**
     * 以 POST 请求提交竞价 token 与广告位 code id，结果通过回调返回
     */
    public final void postRequest(String bidToken, String positionId, final NetCallback<BidResponse> callback) {
        // The request always carries exactly one ad item. fastjson produces the JSON text, and
        // org.json parses it again for the builder. A JSONException from that step reaches onFail
        // synchronously, not through the network callbacks. On success, the whole response is
        // parsed into BidResponse.
        try {
            final String url = getUrl(StringDecryptor.decrypt(""));
            BidRequest param = new BidRequest();
            param.a = bidToken;
            List<BidRequest.AdItem> list = new ArrayList<>();
            BidRequest.AdItem item = new BidRequest.AdItem();
            item.a = positionId;
            list.add(item);
            param.b = list;

            JSONObject jsonObject = new JSONObject(JSON.toJSONString(param));

            NetRequestBuilder.newBuilder(context)
                    .url(url)
                    .json(jsonObject)
                    .method(Request.Method.POST)
                    .success(response -> callback.onSuccess(JSON.parseObject(response.toString(), BidResponse.class)))
                    .fail(error -> callback.onFail(error.getMessage()))
                    .build()
                    .request();

        }catch (JSONException e){
            callback.onFail(e.getMessage());
        }


    }
}
