/*
 * Base for the SDK's CSJ loaders: it builds the CSJ AdSlot request, runs server-side bidding
 * before loading, and sends win and loss prices to notice URLs. In bidding mode loadAfterInit
 * sends the subclass's bidding token through AdConfigRequester. A reply with a token and a
 * parseable ecpm goes on to loadAfterInitS2S. Every failure goes through failOnMain and
 * handleLoadFailure, which moves on to the next loader. bidToken is state shared across these
 * steps: handleResponse sets it, loadADWhenS2SSuccess writes the price into it, and buildAdSlot
 * attaches it with withBid. Outside bidding mode, loading goes straight to
 * loadAfterInitNormalOrS2S.
 */
package com.obraren.sceneadsdk.ads;

import text.crypto.strings.StringDecryptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.ABIDAdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdConfigManager;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.UrlRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CsjBaseLoader extends ABIDAdLoader {
    /**
     * It stays null until handleResponse assigns it from a bid reply.
     */
    protected String bidToken;//竞价返回的token，请求时通过withBid带上
    /**
     * False unless a subclass sets it. When true, buildAdSlot asks CSJ for supportRenderControl.
     */
    protected boolean renderControl;


    protected CsjBaseLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfig,
                            IAdListener adListener, AdWorkerParams workerParams, String sceneAdId) {
        super(context, adSource, positionConfig, adListener, workerParams, sceneAdId);
    }

    /**
     * The callbacks for loss-notice requests only log. A failed notice is not sent again.
     */
    private void onReportError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    private void onReportSuccess(String s) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    /**
     * Posts the failure to the main thread, so that handleLoadFailure and loadNext always run
     * there, whichever thread reported the failure.
     */
    private void failOnMain(String errCode, String errMessage) {
        ThreadUtils.postToMain(() -> handleLoadFailure(errCode, errMessage));
    }

    private void onLossReportError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    private void onLossReportSuccess(String s) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    /**
     * Once isTimeOut is set, a late failure is dropped. Otherwise this starts the next loader,
     * records the error code and message joined by a separator, and sends the loss notice.
     */
    private void handleLoadFailure(String errCode, String errMessage) {
        if (isTimeOut) {
            return;
        }
        loadNext();
        loadFailStat(errCode + StringDecryptor.decrypt("") + errMessage);
        biddingLossNotifyServer();
    }

    private void onWinReportError(VolleyError error) {
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt(""));
    }

    private void onWinReportSuccess(String s) {
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt(""));
    }


    @Override
    protected void biddingLossNotifyServer() {
        // Skips the notice when there are no loss URLs or when this loader is not bidding.
        if (lossNotifyUrl == null || !isBiddingMode()) {
            return;
        }
        // winEcpmAdLoader is the loader that won. When it is null, srcCode stays empty and the
        // URLs get an empty source code.
        AdLoader winAdLoader = winEcpmAdLoader;

        String srcCode = "";
        if (winAdLoader != null) {
            String sourceType = winAdLoader.getSource().getSourceType();

            //按获胜广告源类型取上报用的来源代码
            if (sourceType.equals(StringDecryptor.decrypt(""))) {
                srcCode = StringDecryptor.decrypt("");
            } else if (sourceType.equals(StringDecryptor.decrypt(""))) {
                srcCode = StringDecryptor.decrypt("");
            } else if (sourceType.equals(StringDecryptor.decrypt(""))) {
                srcCode = StringDecryptor.decrypt("");
            } else if (sourceType.equals(StringDecryptor.decrypt(""))) {
                srcCode = StringDecryptor.decrypt("");
            } else if (sourceType.equals(StringDecryptor.decrypt(""))) {
                srcCode = StringDecryptor.decrypt("UERM");
            } else if (sourceType.equals(StringDecryptor.decrypt(""))) {
                // A source type that matches none of the branches also leaves srcCode empty.
                srcCode = StringDecryptor.decrypt("");
            }
        }

        // lossNotifyUrl is a JSON string array, the form handleResponse builds with
        // JSON.toJSONString from the reply's lossNoticeUrls. Each entry gets its own request.
        List<String> lossNotifyUrls = JSON.parseArray(lossNotifyUrl, String.class);
        if (lossNotifyUrls != null) {
            for (String noticeUrl : lossNotifyUrls) {
                // Each URL gets three substitutions: one fixed replacement pair, then the winning
                // price in fen, then the winner's source code.
                String url = noticeUrl.replace(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
                    .replace(StringDecryptor.decrypt(""), String.valueOf(winAdLoaderEcpmFen))
                    .replace(StringDecryptor.decrypt(""), srcCode);
                LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + winAdLoaderEcpmFen + StringDecryptor.decrypt("")
                        + srcCode);

                // One asynchronous request is sent per URL, and its outcome is only logged.
                UrlRequest.builder(AdCoreEnv.getApplication())
                    .url(url)
                    .success(this::onReportSuccess)
                    .fail(this::onReportError)
                    .build()
                    .execute();
            }
        }
    }

    @Override
    protected void biddingS2sHadLoadGetNoAD() {
        // Runs the base behaviour first, then sends every loss URL after a single fixed
        // substitution, with no price or source code filled in.
        super.biddingS2sHadLoadGetNoAD();
        List<String> lossNotifyUrls = JSON.parseArray(lossNotifyUrl, String.class);
        if (lossNotifyUrls != null) {
            for (String noticeUrl : lossNotifyUrls) {
                String url = noticeUrl.replace(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + url);
                UrlRequest.builder(AdCoreEnv.getApplication())
                    .url(url)
                    .success(this::onLossReportSuccess)
                    .fail(this::onLossReportError)
                    .build()
                    .execute();
            }
        }
    }

    @Override
    protected void biddingWinNotifyServer() {
        // Like the loss notice, this is skipped when there are no win URLs or when the loader is
        // not bidding.
        if (winNotifyUrl == null || !isBiddingMode()) {
            return;
        }

        // Win URLs are sent exactly as received, with no substitution.
        List<String> urls = JSON.parseArray(winNotifyUrl, String.class);
        if (urls != null) {
            for (String url : urls) {
                UrlRequest.builder(AdCoreEnv.getApplication())
                    .url(url)
                    .success(this::onWinReportSuccess)
                    .fail(this::onWinReportError)
                    .build()
                    .execute();
            }
        }
    }

    /**
     * Builds the CSJ request for one ad at positionId, with deep links on, portrait orientation,
     * the user id and extra data for reward callbacks, and the app screen size as the wanted image
     * size. configureBuilder runs after these defaults, so a subclass can override them. The
     * render-control, bid-token and splash steps run after configureBuilder and so take precedence
     * over it.
     */
    protected AdSlot buildAdSlot() {
        int width = ScreenUtils.getAppScreenWidth();
        int height = ScreenUtils.getAppScreenHeight();

        AdSlot.Builder builder = new AdSlot.Builder()
            //广告位id
            .setCodeId(positionId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            //期望的广告尺寸，默认取屏幕大小
            .setImageAcceptedSize(width, height)
            //标注本次广告请求的用户
            .setUserID(makeRewardCallbackUserid())
            .setMediaExtra(makeRewardCallbackExtraData())
            //竖屏
            .setOrientation(1);

        configureBuilder(builder);

        if (renderControl) {
            builder.supportRenderControl();
        }
        // Only a non-empty bid token is attached, so a non-bidding load sends a plain request.
        if (!TextUtils.isEmpty(bidToken)) {
            builder.withBid(bidToken);
        }
        //开屏广告按容器大小请求，容器尚无尺寸时使用屏幕大小
        if (this.getAdSourceType() == AdSourceType.SPLASH) {
            // With no params or no container, the screen size set above is kept.
            if (this.params != null) {
                ViewGroup container = this.params.getBannerContainer();
                if (container != null) {
                    int containerWidth = container.getWidth();
                    int containerHeight = container.getHeight();
                    // A container not yet laid out reports 0 for width or height. A 0 x 1920
                    // container falls back to the app screen size, while 1080 x 1600 asks for
                    // exactly 1080 x 1600.
                    if (containerWidth <= 0 || containerHeight <= 0) {
                        builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                    } else {
                        builder.setImageAcceptedSize(containerWidth, containerHeight);
                    }
                }
            }

        }

        return builder.build();
    }

    /**
     * When AdConfigManager has prime enabled, the slot carries targetCSJPrimeId and
     * randomCsjSeqId. Otherwise only a log line is written.
     */
    protected void configureBuilder(AdSlot.Builder builder) {
        if (AdConfigManager.getInstance().isPrimeEnabled()) {
            LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") +
                targetCSJPrimeId + StringDecryptor.decrypt("") + randomCsjSeqId);
            builder.setPrimeRit(targetCSJPrimeId)
                .setAdloadSeq(randomCsjSeqId);
        } else {
            LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt(""));
        }
    }

    /**
     * Each call makes a new TTAdNative bound to this loader's context.
     */
    protected TTAdNative createAdNative() {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * Copies the request id from a bid info map into both the CSJ request id and the placement
     * request id. A null map, or a value that is not a String, leaves both unchanged.
     */
    protected void fillStatisticsIds(Map<String, Object> bidInfo) {
        if (bidInfo == null) {
            return;
        }

        Object requestIdObj = bidInfo.get(StringDecryptor.decrypt(""));
        if (requestIdObj instanceof String) {
            String requestId = (String) requestIdObj;
            mStatisticsAdBean.setCsjRequestId(requestId);
            mStatisticsAdBean.setPlacementRequestId(requestId);
        }
    }

    @Override
    protected void loadADWhenS2SSuccess() {
        // lossAdLoaderEcpmFen is divided by 1000 and then by 100, so 250000 gives 2.5. That number
        // then replaces a marker in bidToken before the base load runs.
        double formatWinEcpm = lossAdLoaderEcpmFen / 1000d / 100d;
        bidToken = bidToken.replace(StringDecryptor.decrypt(""), String.valueOf(formatWinEcpm));
        super.loadADWhenS2SSuccess();
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

    /**
     * Subclasses supply the CSJ bidding token. An empty token fails a bidding load with code 504
     * before any request is made.
     */
    protected abstract String getBiddingToken();

    @Override
    protected void loadAfterInit() {
        if (isBiddingMode()) {
            if (TextUtils.isEmpty(getBiddingToken())) {
                failOnMain(String.valueOf(504), StringDecryptor.decrypt(""));
                return;
            }

            // The reply is handled on the main thread. A network failure is reported as code 504
            // with the request's message.
            AdConfigRequester.getInstance().requestAdConfig(
                getBiddingToken(), sceneAdId, positionId, new NetCallback<PositionConfigResponse>() {
                    @Override
                    public void onSuccess(PositionConfigResponse response) {
                        ThreadUtils.postToMain(() -> handleResponse(response));
                    }

                    @Override
                    public void onFail(String msg) {
                        failOnMain(String.valueOf(504),
                            msg);

                    }

                    private void handleResponse(PositionConfigResponse response) {
                        // A reply that arrives after the timeout is dropped, matching
                        // handleLoadFailure.
                        if (isTimeOut) {
                            return;
                        }

                        // bidToken is assigned here even when the value is empty. With a token,
                        // ecpm must parse as a double; if parsing throws, control falls to the
                        // failure path below with the reply's code and message.
                        if (!TextUtils.isEmpty(bidToken = response.token)) {
                            try {
                                loadAfterInitS2S(bidToken, Double.parseDouble(response.ecpm),
                                    JSON.toJSONString(response.winNoticeUrls), JSON.toJSONString(response.lossNoticeUrls));
                                return;
                            } catch (Exception e) {
                                //价格解析失败时按加载失败处理
                            }
                        }
                        // When the reply has no message, a fixed text is used instead.
                        String errCode = response.code;
                        String errMessage = response.msg;
                        failOnMain(errCode, TextUtils.isEmpty(errMessage)
                            ? StringDecryptor.decrypt("")
                            : errMessage);
                    }
                });
        } else {
            loadAfterInitNormalOrS2S();
        }
    }

    /**
     * Returns null here, so setAdvertisersEvent records no reflection class name unless a subclass
     * overrides this.
     */
    protected Object getReflectionTarget() {
        return null;
    }

    @Override
    protected void setAdvertisersEvent(){
        // Reads advertiser details from getAdvertisersInformation. The material JSON is stored as
        // a string under one key, and two more values are copied into it from the outer object.
        JSONObject materialInfo = null;
        try {
            JSONObject advertisersInformation = (JSONObject)getAdvertisersInformation();
            if(advertisersInformation != null && advertisersInformation.has(StringDecryptor.decrypt("")) ){
                materialInfo =new JSONObject(advertisersInformation.optString(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));
                materialInfo.put(StringDecryptor.decrypt(""),advertisersInformation.optString(StringDecryptor.decrypt(""),null));
                materialInfo.put(StringDecryptor.decrypt(""),advertisersInformation.optString(StringDecryptor.decrypt(""),null));
            }
        } catch (Throwable th){
            LogUtils.loge(null, StringDecryptor.decrypt(""));
            if (getReflectionTarget() != null) {
                mStatisticsAdBean.setAdReflectionAbnormalClassName(getReflectionTarget().getClass().getName());
            }
        } finally {
            if(materialInfo != null){
                mStatisticsAdBean.setAdAppName(materialInfo.optString(StringDecryptor.decrypt(""),null));
                mStatisticsAdBean.setAdAppDeveloperName(materialInfo.optString(StringDecryptor.decrypt(""),null));
                mStatisticsAdBean.setAdAppPackageName(materialInfo.optString(StringDecryptor.decrypt(""),null));
                mStatisticsAdBean.setAdDesc(materialInfo.optString(StringDecryptor.decrypt(""),null));
                mStatisticsAdBean.setAdTitle(materialInfo.optString(StringDecryptor.decrypt(""),null));
            }
        }
    }
}
