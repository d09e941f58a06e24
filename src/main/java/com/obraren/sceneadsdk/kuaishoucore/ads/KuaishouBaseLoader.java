/*
 * Shared loading logic for Kuaishou ad formats. Subclasses supply the actual load and show, and
 * loadAfterInit here chooses between a bidding path and a normal path. In bidding mode it gets a
 * request token from the Kuaishou load manager and posts it through KuaishouRequestClient. It then
 * takes the first bid's price, stores the serialised bid data in bidResponse and hands off to
 * loadAfterInitS2S; buildSceneBuilder then attaches that data to every later scene. Failures on
 * this path are posted to the main thread and, unless the load has already timed out, move on to
 * the next source.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import encrypted.text.decoder.StringDecryptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.ABIDAdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.net.UrlRequest;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.kuaishoucore.net.BidResponse;
import com.obraren.sceneadsdk.kuaishoucore.net.KuaishouRequestClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 快手广告基类
 *
 */
public abstract class KuaishouBaseLoader extends ABIDAdLoader {

    /**
     * Error code sent for every bid-path failure in loadAfterInit: an empty token, a response
     * without a usable price, or a failed request.
     */
    private static final int BID_FAIL_CODE = 504;

    /**
     * 返回的竞价信息
     */
    protected String bidResponse;

    public KuaishouBaseLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    /**
     * 投递加载失败的处理
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    private void postLoadFailure(String errCode, String errMsg) {
        // The bid callback may run off the main thread, so failure handling is moved to the main
        // thread before it runs.
        ThreadUtils.postToMain(() -> handleLoadFailure(errCode, errMsg));
    }

    //token生成
    private String getBidToken() {
        // A missing load manager gives a null token, which loadAfterInit treats the same as an
        // empty one.
        if (KsAdSDK.getLoadManager() == null) {
            return null;
        }
        // The token is built from the same scene data used for the load, including the reward
        // callback extras.
        return KsAdSDK.getLoadManager().getBidRequestToken(buildSceneBuilder().build());
    }

    /**
     * Only logs; the response body is not used.
     */
    private void onWinNotifySuccess(String response) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
    }


    /**
     * winNotice
     */
    private void onWinNotifyError(VolleyError error) {
        // A failed win notification is only logged and does not affect the loaded ad.
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
    }

    /**
     * 处理加载失败的流程
     *
     * @param code 错误codde
     * @param msg  错误信息
     */
    private void handleLoadFailure(String code, String msg) {
        //已超时，则不执行回调
        if (isTimeOut) {
            // After a timeout, loadNext and the failure stats are skipped, so a late bid failure
            // does not start another source.
            return;
        }

        // The next source is tried first, then the failure is recorded with code and message
        // joined, then the loss notification is called.
        loadNext();
        loadFailStat(code + StringDecryptor.decrypt("") + msg);
        biddingLossNotifyServer();
    }


    /**
     * 竞价成功后，将ecpm价格上报服务端
     */
    @Override
    protected void biddingWinNotifyServer() {
        String winNotifyUrl = this.winNotifyUrl;
        if (winNotifyUrl != null) {
            // A placeholder in the URL is replaced with the current eCPM from getEcpmByProperty;
            // when the URL field is null no request is made.
            String url = winNotifyUrl.replace(
                            StringDecryptor.decrypt(""),
                            String.valueOf(getEcpmByProperty())
                    );
            LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + url);

            // The request is not awaited; success and failure are only logged.
            UrlRequest.builder(AdCoreEnv.getApplication())
                    .url(url)
                    .success(this::onWinNotifySuccess)
                    .fail(this::onWinNotifyError)
                    .build().execute();
        }
    }

    @Override
    protected void biddingLossNotifyServer() {

    }

    /**
     * When the load manager is null, the load is counted as failed, the next source is tried, and
     * the runnable never runs.
     */
    protected void runWhenSdkReady(Runnable runnable) {
        if (KsAdSDK.getLoadManager() == null) {
            loadNext();
            loadFailStat(StringDecryptor.decrypt(""));
        } else {
            runnable.run();
        }
    }

    protected KsScene.Builder buildSceneBuilder() {
        // positionId must be a numeric string, otherwise Long.parseLong throws
        // NumberFormatException.
        KsScene.Builder builder = new KsScene.Builder(Long.parseLong(positionId));
        Map<String, String> rewardCallbackExtraData = new HashMap<>();
        // Every scene carries two reward callback extras, one from makeRewardCallbackUserid and
        // one from makeRewardCallbackExtraData.
        rewardCallbackExtraData.put(StringDecryptor.decrypt(""), makeRewardCallbackUserid());
        rewardCallbackExtraData.put(StringDecryptor.decrypt(""), makeRewardCallbackExtraData());
        builder.rewardCallbackExtraData(rewardCallbackExtraData);
        // Bid data is attached only after a successful bid, so the SDK loads the ad tied to that
        // bid.
        if (!TextUtils.isEmpty(bidResponse)) {
            builder.setBidResponse(bidResponse);
        }


        return builder;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // In this class eCPM is calculated only in bidding mode; both subclasses shown override
        // this to return true.
        return isBiddingMode();
    }

    @Override
    protected void loadAfterInit() {
        if (isBiddingMode()) {
            String token = getBidToken();
            if (TextUtils.isEmpty(token)){
                postLoadFailure(String.valueOf(BID_FAIL_CODE), StringDecryptor.decrypt(""));
                return;
            }
            // Each level of the response is checked in turn; missing data, an empty bid list, an
            // empty price or an exception while parsing all leave isSuccess false and report
            // failure.
            KuaishouRequestClient.getInstance().postRequest(token, positionId, new NetCallback<BidResponse>() {
                @Override
                public void onSuccess(BidResponse response) {
                    boolean isSuccess = false;
                    if (response.data != null) {
                        BidResponse.BidData data = response.data;
                        if (data.bids != null && !data.bids.isEmpty()) {
                            // Only the first bid is used; any others are ignored.
                            BidResponse.BidData.BidItem item = data.bids.get(0);
                            if (!TextUtils.isEmpty(item.price)) {
                                try {
                                    // The notice URL placeholder is filled with the price string
                                    // in its original units, before conversion; a non-numeric
                                    // price then throws in parseDouble and is caught below as a
                                    // failed bid.
                                    item.winPrice = item.price;
                                    if (item.winNoticeUrl != null) {
                                        item.winNoticeUrl = item.winNoticeUrl.replace(
                                                StringDecryptor.decrypt(""), item.winPrice
                                        );
                                    }
                                    // 系统字段是分位，换算后再使用
                                    Double price = Double.parseDouble(item.price) / 100;
                                    // The serialised data already holds the first bid's updated
                                    // winPrice and winNoticeUrl, since they were changed on the
                                    // same object.
                                    bidResponse = JSON.toJSONString(data);
                                    // The price passed on is the bid price divided by 100, e.g. a
                                    // price of "1234" becomes 12.34.
                                    loadAfterInitS2S(bidResponse, price, item.winNoticeUrl, null);
                                    isSuccess = true;
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }
                    if (!isSuccess) {
                        postLoadFailure(String.valueOf(BID_FAIL_CODE), StringDecryptor.decrypt(""));
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Network failures pass the client's message through unchanged.
                    postLoadFailure(String.valueOf(BID_FAIL_CODE), msg);
                }
            });
        } else {
            // The normal path runs the subclass load directly, without a token.
            loadAfterInitNormalOrS2S();
        }
    }

    @Override
    protected void setAdvertisersEvent() {
        AdInfo kadInfo = null;
        try {
            // This may throw, for example when the subclass's ad object is still null; any
            // Throwable ends the method without setting statistics.
            kadInfo = (AdInfo) this.getAdvertisersInformation();
            if (kadInfo == null) {
                return;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.loge(null, StringDecryptor.decrypt(""));
            return;
        }
        // With an app name present, app name, developer and package are recorded; otherwise the
        // product name is used as the app name. The description is recorded in both cases.
        if (kadInfo.adBaseInfo != null) {
            if (!TextUtils.isEmpty(kadInfo.adBaseInfo.appName)) {
                mStatisticsAdBean.setAdAppName(kadInfo.adBaseInfo.appName);
                mStatisticsAdBean.setAdAppDeveloperName(kadInfo.adBaseInfo.corporationName);
                mStatisticsAdBean.setAdAppPackageName(kadInfo.adBaseInfo.appPackageName);
            } else {
                mStatisticsAdBean.setAdAppName(kadInfo.adBaseInfo.productName);
            }
            mStatisticsAdBean.setAdDesc(kadInfo.adBaseInfo.adDescription);
        }
    }
}
