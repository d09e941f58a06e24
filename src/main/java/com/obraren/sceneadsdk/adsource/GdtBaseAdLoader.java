/*
 * Common base for GDT ad loaders. The constructor resolves an Activity, and loadAfterInit picks
 * one of three paths: a server-to-server bid request when biddingType is 1, or a direct subclass
 * load for client bidding and non-bidding positions. Prices are turned into yuan in
 * updateEcpmPrice. Bidding outcomes go two ways: in client bidding they reach the SDK through the
 * subclass hooks sendWinNotification/sendLossNotification, and in S2S mode placeholders in
 * winNotifyUrl and lossNotifyUrl are filled and the URLs requested. State shared across these
 * paths includes biddingType, fixed at construction, plus s2sToken and s2sEcpm, which are cleared
 * before a non-S2S load.
 */
package com.obraren.sceneadsdk.adsource;

import crypt.strings.runtime.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.ABIDAdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdSourceTypeOldDataManagement;
import com.obraren.sceneadsdk.adcore.ad.loader.config.LoaderConfig;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.IInteractionAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.utils.device.SourceTypeMapper;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.gdtcore.GDTSource;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class GdtBaseAdLoader extends ABIDAdLoader {

    /**
     * The three placeholders are substituted into the notify URLs by reportLossToServer and
     * biddingWinNotifyServer.
     */
    private static final String ecpmPlaceholder = StringDecryptor.decrypt("");

    private static final String sourceTypePlaceholder = StringDecryptor.decrypt("");
    private static final String lossReasonPlaceholder = StringDecryptor.decrypt("");

    protected Activity activity;

    /**
     * Read once per loader, so a later config change does not affect a loader that already exists.
     */
    protected final int biddingType = LoaderConfig.getInstance().getBiddingType();

    public GdtBaseAdLoader(Context context, AdSource ad, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, ad, positionConfigItem, adListener, adWorkerParams, sceneAdId);

        // Tries the Activity behind the given context first, then the top Activity. The result can
        // still be null, which isSupportCache and the banner load both check.
        activity = ActivityUtils.getActivityByContext(context);

        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
    }

    private void logLossNotifyError(VolleyError t) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    private void logLossNotifySuccess(String s) {
        LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    private void logWinNotifyError(VolleyError t) {
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt(""));
    }

    private void logWinNotifySuccess(String s) {
        LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt(""));
    }

    protected abstract void sendWinNotification();

    /**
     * 子类可在该方法中调用竞败通报接口
     *
     * @param type 竞胜方的广告平台类型
     * @param ecpm 竞胜广告的ECPM（单位：分）
     */

    protected abstract void sendLossNotification(String type, int ecpm);

    @Override
    protected void biddingECPMLoss(AdLoader winLoader) {
        super.biddingECPMLoss(winLoader);

        // Notifications go to the SDK only in client bidding. S2S bidding reports through the
        // notify URLs instead, and non-bidding loads report nothing.
        if (!isBiddingMode() || isBiddingModeS2s()) {
            return;
        }

        String sourceType = winLoader.getSource().getSourceType();

        // Folds the winner's source type into one of two labels: one for the single type that
        // matches, the other for every other type.
        if (sourceType.equals(StringDecryptor.decrypt(""))) {
            sourceType = StringDecryptor.decrypt("");
        } else {
            sourceType = StringDecryptor.decrypt("");
        }

        // winAdLoaderEcpmFen is the winning loader's price in fen.
        sendLossNotification(sourceType, winAdLoaderEcpmFen);
    }

    @Override
    protected void biddingECPMWin(AdLoader lossLoader) {
        super.biddingECPMWin(lossLoader);
        if (!isBiddingMode() || isBiddingModeS2s()) {
            return;
        }
        sendWinNotification();
    }

    protected RewardVideoAD createRewardVideoAd(Context context, String positionId, RewardVideoADListener adListener, String s2sToken) {
        RewardVideoAD rewardVideoAD;

        // mutedConfig 0 leaves volume to the SDK default through the constructor without a flag. A
        // value of 1 gives volumeOn false, and any other value gives true; for example, 2 turns
        // the sound on.
        int configVideoSoundType = mutedConfig;
        Boolean volumeOn = null;
        if (configVideoSoundType != 0) {
            volumeOn = configVideoSoundType != 1;
        }

        if (TextUtils.isEmpty(s2sToken)) {
            if (volumeOn == null) {
                rewardVideoAD = new RewardVideoAD(context, positionId, adListener);//(该代码带有激励功能)
            } else {
                rewardVideoAD = new RewardVideoAD(context, positionId, adListener, volumeOn);//(该代码带有激励功能)
            }
        } else {
            if (volumeOn != null) {
                rewardVideoAD = new RewardVideoAD(context, positionId, adListener, volumeOn, s2sToken);//(该代码带有激励功能)
            } else {
                // The token constructor needs a volume flag, so with no configured setting the
                // sound is turned on.
                rewardVideoAD = new RewardVideoAD(context, positionId, adListener, true, s2sToken);//(该代码带有激励功能)
            }
        }

        // Attaches the user id and extra data that the reward callback sends for server-side
        // verification.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions
                .Builder()
                .setUserId(makeRewardCallbackUserid())
                .setCustomData(makeRewardCallbackExtraData())
                .build();

        rewardVideoAD.setServerSideVerificationOptions(options);

        return rewardVideoAD;
    }

    protected void updateEcpmPrice(int ecpm, String ecpmLevel) {
        // In S2S bidding the price is s2sEcpm, already in yuan from loadAfterInit, and the SDK's
        // ecpm is ignored. In client bidding, -1 means there is no price and the current one is
        // kept; otherwise fen become yuan, so 1250 becomes 12.5.
        if (property == PROPERTY_BIDDING) {
            if (biddingType == 1) {
                if (s2sEcpm != null) {
                    setCurADSourceEcpmPrice(s2sEcpm);//单位：元
                }
                return;
            }

            if (ecpm == -1) {
                return;
            }

            setCurADSourceEcpmPrice(ecpm / 100.0);//单位：元
        } else {
            try {
                // Non-bidding positions use the price level as yuan, so "30" becomes 30.0. A null
                // or non-numeric level throws, the exception is swallowed, and the price is left
                // unchanged.
                setCurADSourceEcpmPrice(Double.valueOf(ecpmLevel));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceTypeOldDataManagement.findAdSourceTypeByAdSource(this);
    }

    @Override
    public boolean isSupportCache() {
        // Caching is allowed only when the constructor found an Activity.
        return activity != null;
    }

    /*
     * 回传竞败信息给服务器
     */
    protected void reportLossToServer(String type, int secondPrice, int lossReason) {
        if (lossNotifyUrl == null) {
            return;
        }

        // Only S2S bidding reports to the server. replace() rewrites lossNotifyUrl in place, so
        // the placeholders are filled only on the first call and any later call requests the same
        // filled URL. A secondPrice of 0 is written as an empty value.
        if (property == PROPERTY_BIDDING && biddingType == 1) {
            lossNotifyUrl = lossNotifyUrl.replace(ecpmPlaceholder, secondPrice == 0 ? "" : String.valueOf(secondPrice));
            lossNotifyUrl = lossNotifyUrl.replace(sourceTypePlaceholder, type);
            lossNotifyUrl = lossNotifyUrl.replace(lossReasonPlaceholder, String.valueOf(lossReason));

            LogUtils.logd(AD_LOG_TAG + StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + lossNotifyUrl);

            NetRequest.requestBuilder(AdCoreEnv.getApplication())
                    .url(lossNotifyUrl)
                    .success(response -> {
                        logLossNotifySuccess(response);
                    })
                    .fail(error -> {
                        logLossNotifyError(error);
                    }).build().request();
        }

    }

    @Override
    protected void biddingLossNotifyServer() {
        // Reports loss reason 1 with the winner's type mapped through SourceTypeMapper and its
        // price in fen.
        reportLossToServer(SourceTypeMapper.map(winEcpmAdLoader.getSource().getSourceType()), winAdLoaderEcpmFen, 1);
    }

    @Override
    protected void biddingWinNotifyServer() {
        if (winNotifyUrl == null) {
            return;
        }

        if (property != PROPERTY_BIDDING || biddingType != 1) {
            return;
        }

        // Fills the price placeholder with the losing loader's price in fen, or with an empty
        // value when that price is 0. Like the loss URL, winNotifyUrl is rewritten in place.
        winNotifyUrl = winNotifyUrl.replace(ecpmPlaceholder, lossAdLoaderEcpmFen == 0 ? "" : String.valueOf(lossAdLoaderEcpmFen));

        NetRequest.requestBuilder(AdCoreEnv.getApplication())
                .url(winNotifyUrl)
                .success(response -> {
                    logWinNotifySuccess(response);
                })
                .fail(error -> {
                    logWinNotifyError(error);
                }).build().request();
    }

    @Override
    protected boolean isBiddingModeS2s() {
        return biddingType == 1;
    }

    @Override
    protected void loadAfterInit() {
        if (property == PROPERTY_BIDDING) {

            if (biddingType == 1) {

                // Gets a buyer id from the GDT SDK and sends it with the app id and position id in
                // the bid request.
                String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<String, String>());
                S2SBiddingRequester.getInstance().requestBidding(getAppId(), positionId, buyerId, new NetCallback<S2SBiddingResponse>() {

                    @Override
                    public void onSuccess(S2SBiddingResponse response) {
                        ThreadUtils.postToMain(() -> {

                            // A response that arrives after the loader timed out is dropped, so no
                            // late load or report happens.
                            if (isTimeOut) {
                                return;
                            }

                            String seatId = response.seatId;
                            List<S2SBiddingResponse.Seat> seats = response.seatList;
                            String errorCode = response.code;

                            // Only the first bid of the first seat is used.
                            if (seats != null && !seats.isEmpty()) {
                                List<S2SBiddingResponse.Seat.Bid> bids = seats.get(0).bidList;
                                if (bids != null && !bids.isEmpty()) {
                                    S2SBiddingResponse.Seat.Bid bid = bids.get(0);
                                    if (bid.price != null) {
                                        try {
                                            // The bid price string is in fen, so "850" becomes 8.5
                                            // yuan. A price that fails to parse, a missing bid or
                                            // a missing price all fall through to postFailure with
                                            // the response code.
                                            Double ecpm = Double.parseDouble(bid.price) / 100.0;
                                            loadAfterInitS2S(seatId, ecpm, bid.token, bid.extra);
                                            return;
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }

                            postFailure(errorCode, StringDecryptor.decrypt(""));
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A failed request is reported with code 504 and the request's error
                        // message.
                        postFailure(String.valueOf(504), errorMsg);
                    }

                    // Runs on the main thread and also honours the timeout. It moves to the next
                    // loader, records the failure, then reports loss reason 4.
                    private void postFailure(String errorCode, String errorMsg) {
                        ThreadUtils.postToMain(() -> {

                            if (isTimeOut) {
                                return;
                            }

                            loadNext();
                            loadFailStat(errorCode + StringDecryptor.decrypt("") + errorMsg);
                            //竞败通报
                            reportLossToServer("", 0, 4);
                        });

                    }
                });

            } else {
                // Clears the S2S values so that a non-S2S load takes the plain SDK path. The
                // banner subclass, for example, checks whether s2sToken is empty.
                s2sToken = null;
                s2sEcpm = null;

                loadAfterInitNormalOrS2S();
            }
        } else {
            s2sToken = null;
            s2sEcpm = null;

            loadAfterInitNormalOrS2S();
        }
    }

    public String getAppId() {
        // Assumes the source is a GDTSource; any other source type throws ClassCastException.
        return ((GDTSource) getSource()).getAppId();

    }

    /**
     * 广点通API无法直接获取应用广告标题，通过反射获取
     * */
    @Override
    protected void setAdvertisersEvent() {

        // jsonObject stays null if reading fails before it is created, and then the finally block
        // writes nothing. A failure after creation leaves only the fields put so far.
        JSONObject jsonObject = null;
        try {
            JSONObject advertisersInformation = (JSONObject) getAdvertisersInformation();
            if (advertisersInformation == null) {
                return;
            }

            jsonObject = new JSONObject();

            jsonObject.put(StringDecryptor.decrypt(""), advertisersInformation.optString(StringDecryptor.decrypt(""), null));
            jsonObject.put(StringDecryptor.decrypt(""), advertisersInformation.optString(StringDecryptor.decrypt(""), null));
            jsonObject.put(StringDecryptor.decrypt(""), advertisersInformation.optString(StringDecryptor.decrypt(""), null));
            // The app details are stored as a JSON string nested inside the advertiser data, so
            // they are parsed separately, with a fallback used when the key is absent.
            JSONObject appInfo = new JSONObject(advertisersInformation.optString(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));
            jsonObject.put(StringDecryptor.decrypt(""), appInfo.optString(StringDecryptor.decrypt(""), null));
            jsonObject.put(StringDecryptor.decrypt(""), appInfo.optString(StringDecryptor.decrypt(""), null));

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.loge(null, StringDecryptor.decrypt(""));
        } finally {

            // Copies each field that was collected into mStatisticsAdBean. Any field that is
            // missing is set to null.
            if (jsonObject != null) {
                mStatisticsAdBean.setAdAppName(jsonObject.optString(StringDecryptor.decrypt(""), null));
                mStatisticsAdBean.setAdAppDeveloperName(jsonObject.optString(StringDecryptor.decrypt(""), null));
                mStatisticsAdBean.setAdAppPackageName(jsonObject.optString(StringDecryptor.decrypt(""), null));
                mStatisticsAdBean.setAdDesc(jsonObject.optString(StringDecryptor.decrypt(""), null));
                mStatisticsAdBean.setAdTitle(jsonObject.optString(StringDecryptor.decrypt(""), null));
            }
        }
    }

    @Override
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        // Both render overloads wrap the caller's render in a GDT-specific wrapper.
        return new GdtNativeAdRenderWrapper(render);
    }

    @Override
    protected IInteractionAdRender wrapperRender(IInteractionAdRender render) {
        return new GdtInteractionAdRenderWrapper(render);
    }
}
