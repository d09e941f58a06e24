/*
 * Loads one full-screen video ad through the TTAdNative loader and later shows it on an Activity,
 * passing load, show, click, skip, completion and close events to the shared IAdListener.
 * loadAfterInitNormalOrS2S builds a slot with createAdSlot; when the load succeeds, the callback
 * stores the ad in videoAd and builds interactionListener, and doShow needs both.
 * fetchBiddingToken builds its own slot with the same createAdSlot, so the token request and the
 * load describe the same slot. getAdvertisersInformation reads a JSON object out of the loaded ad
 * by reflection. VideoAdFloatController shows a floating tip when the ad appears and hides it on
 * close or completion.
 */
package com.obraren.sceneadsdk.ads;

import crypto.strings.util.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obraren.sceneadsdk.adcore.ad.controller.VideoAdFloatController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 全屏视频广告
 */

public class FullVideoAdSource extends CsjBaseLoader {

    /**
     * Set only in onFullScreenVideoAdLoad. It is null before the first successful load, which
     * makes doShow return early and makes getAdvertisersInformation throw.
     */
    private TTFullScreenVideoAd videoAd;
    /**
     * Built together with videoAd on each successful load and attached again in doShow, so the
     * callbacks from the latest load are the ones that fire.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public FullVideoAdSource(Context ctx, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfig,
                             IAdListener adListener, AdWorkerParams params, String adSceneId) {
        super(ctx, adSource, positionConfig, adListener, params, adSceneId);
    }


    /**
     * Builds a new slot on every call from the inherited positionId and bid. The size, deep-link
     * and orientation settings are fixed here.
     */
    private AdSlot createAdSlot(){
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1);
        // TextUtils.isEmpty is true for both null and an empty string, so withBid is called only
        // when a bid value is present. Otherwise the slot is built without one.
        if (!TextUtils.isEmpty(bid)) {
            builder.withBid(bid);
        }
        // Runs after the defaults above, so anything it sets on the same builder fields replaces
        // them.
        customizeSlot(builder);
        return  builder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // The field and method names come from StringDecryptor.decrypt. If the ad class lacks
        // them, NoSuchFieldException or NoSuchMethodException reaches the caller through the
        // throws clause. A NullPointerException does the same when no ad has loaded yet.
        Field field = videoAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        // getDeclaredField also returns non-public fields, and reading one of those without this
        // call throws IllegalAccessException.
        field.setAccessible(true);
        Object innerAd = field.get(videoAd);
        Method method = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        // A null result is passed through as null. Any other type that is not a JSONObject makes
        // the cast throw ClassCastException.
        return (JSONObject) method.invoke(innerAd);
    }

    @Override
    protected void doShow(Activity activity) {
        // Returns silently when no ad has loaded or no Activity is given, and sends no callback in
        // that case.
        if (null == videoAd || null == activity) {
            return;
        }
        // The download and interaction listeners set at load time are set again before every show,
        // using a fresh AdDownloadListener each time.
        videoAd.setDownloadListener(new AdDownloadListener(this));
        videoAd.setFullScreenVideoAdInteractionListener(interactionListener);
        //在获取到广告后展示
        videoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    @Override
    protected boolean isVideo() {
        // Reports this source as video, while InteractionAdSource returns false for the same kind
        // of full-screen ad.
        return true;
    }

    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {

        AdSlot adSlot = createAdSlot();

        getTTAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {//广告加载失败 code 错误码 msg 物料加载失败的原因
                // On a load failure, this logs the error, calls loadNext, and then records the
                // code and message with loadFailStat as one joined string.
                LogUtils.loge(AD_LOG_TAG, toString() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + msg);
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + msg);
            }

            @Override
            public void onFullScreenVideoCached() {
                // Only this no-argument cached callback logs. The overload that takes the ad does
                // nothing.
                LogUtils.logi(AD_LOG_TAG, toString() + StringDecryptor.decrypt(""));
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtils.logi(AD_LOG_TAG, toString() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);

                // Stored before the interaction listener is built, so doShow and
                // getAdvertisersInformation use this ad from now on. A later successful load
                // replaces it.
                videoAd = ad;
                // Passes the ad's media extra info to the base class as soon as the ad arrives,
                // before any show.
                setMediaExtraInfo(videoAd.getMediaExtraInfo());
                videoAd.setDownloadListener(new AdDownloadListener(FullVideoAdSource.this));

                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //在广告展示的时候回调
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();

                        }
                        // Shows the floating tip with the video tips from params, or with fallback
                        // text when params is null. onAdClose and onVideoComplete hide it again.
                        VideoAdFloatController.getIns(application).showTip(params != null ? params.getVideoTips() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //在广告点击的时候回调
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        //在点击关闭按钮的时候回调
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            // Every close sends onRewardFinish and then onAdClosed, whether the
                            // video was finished or skipped.
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                        // Both close and completion call hideTip, so one show can hide the tip
                        // twice.
                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onVideoComplete() {
                        //在视频播放完成的时候回调
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }

                        VideoAdFloatController.getIns(application).hideTip();
                    }

                    @Override
                    public void onSkippedVideo() {
                        //在视频跳过的时候回调
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }


                };
                //设置广告交互监听
                videoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                //视频加载完毕时回调
                if (adListener != null) {
                    // onAdLoaded comes last, after videoAd and both listeners are set, so a
                    // listener that shows the ad right away finds everything in place.
                    adListener.onAdLoaded();
                }

            }
        });
    }

    @Override
    protected String fetchBiddingToken() {
        // Uses a new slot from createAdSlot, so the token reflects the current bid and the
        // customizeSlot settings.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), true, 8);
    }

}
