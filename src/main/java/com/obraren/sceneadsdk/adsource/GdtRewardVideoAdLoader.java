/*
 * Loads and shows a GDT reward video for one ad position and passes the GDT callbacks on to the
 * SDK's IAdListener. loadAfterInitNormalOrS2S creates the RewardVideoAD with a listener and starts
 * loading; onADLoad records the eCPM and marks success, after which doShow can play the ad once.
 * The adLoaded flag decides whether a GDT error counts as a load failure, which moves on to the
 * next loader, or as a show failure. showStarted together with hasShown keeps the video from being
 * shown twice. Win and loss prices go back to GDT through the same RewardVideoAD.
 */
package com.obraren.sceneadsdk.adsource;

import text.decode.util.StringDecryptor;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广点通激励视频
 */
public class GdtRewardVideoAdLoader extends GdtBaseAdLoader {

    /**
     * Null until loadAfterInitNormalOrS2S runs. The show and notice methods check it before use.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * 广告数据加载成功
     */
    private boolean adLoaded = false;
    /**
     * 广告已开始显示
     */
    private boolean showStarted = false;

    public GdtRewardVideoAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks four private fields by reflection: from the ad's grandparent class to a delegate,
        // then its base ad data, then a view, and finally the JSON object. The chain depends on
        // the GDT SDK's internal class layout, so a different layout makes a lookup fail or a null
        // hop throw.
        Object adDelegate = ReflectUtil.getFieldValue(rewardVideoAd, rewardVideoAd.getClass().getSuperclass().getSuperclass(), StringDecryptor.decrypt(""));
        Object baseAdData = ReflectUtil.getFieldValue(adDelegate, adDelegate.getClass(), StringDecryptor.decrypt(""));
        Object adView = ReflectUtil.getFieldValue(baseAdData, baseAdData.getClass().getSuperclass(), StringDecryptor.decrypt(""));
        return (JSONObject) ReflectUtil.getFieldValue(adView, adView.getClass().getSuperclass(), StringDecryptor.decrypt(""));
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // A second show call is only logged, even before GDT reports the ad as shown.
        if (showStarted) {
            LogUtils.logw(null, StringDecryptor.decrypt(""));
            return;
        }
        if (rewardVideoAd != null) {
            // showStarted is set before showAD. An ad that GDT already reports as shown is only
            // logged and is not played again.
            if (!rewardVideoAd.hasShown()) {
                showStarted = true;
                rewardVideoAd.showAD();
            } else {
                LogUtils.logw(null, StringDecryptor.decrypt(""));
            }
        }
    }

    @Override
    protected void sendWinNotification() {
        if (rewardVideoAd != null) {
            // Reports lossAdLoaderEcpmFen to GDT as the win price. Nothing is sent before the ad
            // object exists.
            rewardVideoAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    public boolean isShow() {
        // True from the moment doShow starts, even if GDT has not yet reported the show.
        return showStarted || (rewardVideoAd != null && rewardVideoAd.hasShown());
    }

    @Override
    protected void sendLossNotification(String winAdnid, int winEcpm) {
        if (rewardVideoAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + winAdnid + StringDecryptor.decrypt("") + winEcpm);
            // Passes the winner's ecpm and id to GDT with a fixed reason value of 1.
            rewardVideoAd.sendLossNotification(winEcpm, 1, winAdnid);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        RewardVideoADListener adListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
                if (adLoaded) {
                    // 只处理第一次加载回调
                    return;
                }
                adLoaded = true;
                // 上报eCPM信息
                updateEcpmPrice(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());
                // loadSucceed is set before onAdLoaded is called, so it is already true when the
                // listener runs.
                loadSucceed = true;
                if (null != GdtRewardVideoAdLoader.this.adListener) {
                    GdtRewardVideoAdLoader.this.adListener.onAdLoaded();
                }
            }

            /**
             * 广告被展示
             */
            @Override
            public void onADShow() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
                if (null != GdtRewardVideoAdLoader.this.adListener) {
                    GdtRewardVideoAdLoader.this.adListener.onAdShowed();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt(""));
                if (null != GdtRewardVideoAdLoader.this.adListener) {
                    GdtRewardVideoAdLoader.this.adListener.onVideoFinish();
                }
            }

            @Override
            public void onADExpose() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
            }

            /**
             * 广告被点击
             */
            @Override
            public void onADClick() {
                LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (null != GdtRewardVideoAdLoader.this.adListener) {
                    GdtRewardVideoAdLoader.this.adListener.onAdClicked();
                }
            }

            /**
             * 广告关闭
             */
            @Override
            public void onADClose() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt(""));
                if (null != GdtRewardVideoAdLoader.this.adListener) {
                    GdtRewardVideoAdLoader.this.adListener.onRewardFinish();
                    // onRewardFinish is sent just before onAdClosed on every close, whether or not
                    // onReward fired.
                    GdtRewardVideoAdLoader.this.adListener.onAdClosed();
                }
            }

            @Override
            public void onError(AdError adError) {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + ((adError != null) ? adError.getErrorMsg() : ""));
                // A null error is only logged, and neither failure path runs.
                if (adError != null) {
                    if (adLoaded) {
                        // 广告曾经加载成功，目前出错为展示广告失败
                        showFailStat(adError.getErrorCode() + StringDecryptor.decrypt("") + adError.getErrorMsg());
                        if (GdtRewardVideoAdLoader.this.adListener != null) {
                            GdtRewardVideoAdLoader.this.adListener.onAdShowFailed();
                        }
                    } else {
                        // 广告加载过程出错
                        reportLossToServer("", 0, 3);
                        loadFailStat(adError.getErrorCode() + StringDecryptor.decrypt("") + adError.getErrorMsg());
                        loadNext();
                    }
                }
            }

            /**
             * 奖励触发
             */
            @Override
            public void onReward(Map<String, Object> map) {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt(""));
                // The map value under a fixed key is only logged. onStimulateSuccess fires
                // whatever that value is.
                Object verify = map.get(StringDecryptor.decrypt(""));
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + verify);
                if (null != GdtRewardVideoAdLoader.this.adListener) {
                    GdtRewardVideoAdLoader.this.adListener.onStimulateSuccess();
                }
            }

            @Override
            public void onVideoCached() {
                LogUtils.logd(AD_LOG_TAG, GdtRewardVideoAdLoader.this.toString() + StringDecryptor.decrypt(""));
            }
        };


        // createRewardVideoAd gets the application context and s2sToken. Each call replaces
        // rewardVideoAd and its listener, but adLoaded and showStarted are not reset.
        rewardVideoAd = createRewardVideoAd(application, positionId, adListener, s2sToken);
        rewardVideoAd.loadAD();
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }

}
