/*
 * Loads and shows a GDT full-screen video for one position, using the same UnifiedInterstitialAD
 * flow as the interstitial worker but typed as REWARD_VIDEO. loadAfterInitNormalOrS2S requires an
 * Activity, builds the listener, creates the ad (with s2sToken when present), applies the mute
 * option and then starts loadFullScreenAD. Listener callbacks report price, load, exposure,
 * clicks, video completion and close to adListener and the base loader. Display, bidding and
 * getAdvertisersInformation act on the stored rewardVideoAd, and destroy releases it after the
 * base cleanup.
 */
package com.obraren.sceneadsdk.adsource;

import strings.runtime.decode.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

public class GdtRewardVideoWorker extends GdtBaseAdLoader {

    /**
     * Assigned only when a load starts with a non-null Activity; the other methods check for null
     * before using it.
     */
    private UnifiedInterstitialAD rewardVideoAd;

    public GdtRewardVideoWorker(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks the same five-field chain as the interstitial worker, starting two superclasses
        // above the ad's class, with field names from StringDecryptor.decrypt. It throws if
        // nothing has loaded or a field is missing.
        Object object = ReflectUtil.getFieldValue(rewardVideoAd, rewardVideoAd.getClass().getSuperclass().getSuperclass(), StringDecryptor.decrypt(""));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringDecryptor.decrypt(""));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringDecryptor.decrypt(""));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringDecryptor.decrypt(""));
        object = ReflectUtil.getFieldValue(object, object.getClass().getSuperclass(), StringDecryptor.decrypt(""));
        return (JSONObject) object;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (rewardVideoAd != null) {
            // The ad is shown on the Activity passed in here.
            rewardVideoAd.showFullScreenAD(activity);
        }
    }

    @Override
    protected void sendWinNotification() {
        if (rewardVideoAd != null) {
            // Reports the base-class value lossAdLoaderEcpmFen as the price for the win.
            rewardVideoAd.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // The type is REWARD_VIDEO even though the SDK object is a UnifiedInterstitialAD.
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    protected void sendLossNotification(String winnerAdn, int winnerPrice) {
        if (rewardVideoAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("")
                    + positionId + StringDecryptor.decrypt("") + winnerAdn + StringDecryptor.decrypt("") + winnerPrice);
            // Passes the winner's price and network name with a fixed second argument of 1.
            rewardVideoAd.sendLossNotification(winnerPrice, 1, winnerAdn);
        }
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // Without an Activity the ad can't be built, so the code logs, calls loadNext, records the
        // failure stat and, in debug mode, shows a toast with sceneAdId.
        if (activity == null) {
            String activityNullErrorToast = StringDecryptor.decrypt("");
            LogUtils.logi(AD_LOG_TAG, activityNullErrorToast);
            loadNext();
            loadFailStat(activityNullErrorToast);
            if (AdCoreEnv.getParams().isDebug()) {
                Toast.makeText(context, StringDecryptor.decrypt("") + sceneAdId + " " + activityNullErrorToast, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UnifiedInterstitialADListener rewardVideoAdListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.logi(null, StringDecryptor.decrypt(""));
                // The ECPM is stored before loadSucceed and onAdLoaded, so price-based decisions
                // see it.
                updateEcpmPrice(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());
                loadSucceed = true;
                if (GdtRewardVideoWorker.this.adListener != null) {
                    GdtRewardVideoWorker.this.adListener.onAdLoaded();
                }

                // Media callbacks are attached after receipt. Only onVideoComplete forwards an
                // event (onVideoFinish); the others just log.
                rewardVideoAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                    @Override
                    public void onVideoInit() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoReady(long l) {
                        LogUtils.logi(null, StringDecryptor.decrypt("") + l);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        // Tolerates a null adError by leaving out the message and code.
                        LogUtils.logi(null, StringDecryptor.decrypt("") + (adError != null ? StringDecryptor.decrypt("") + adError.getErrorMsg() + StringDecryptor.decrypt("") + adError.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.logi(null, StringDecryptor.decrypt(""));
                    }
                });
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(null, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            // Render results and leaving the app are not forwarded to adListener.
            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, StringDecryptor.decrypt(""));
                if (adListener != null) {
                    // onRewardFinish is sent before onAdClosed, and both are sent on every close
                    // whether or not onVideoComplete fired.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Reports a loss with an empty winner, a price of 0 and code 3, then calls
                // loadNext. adError is used without a null check.
                reportLossToServer("", 0, 3);

                LogUtils.logi(null, StringDecryptor.decrypt("") + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + StringDecryptor.decrypt("") + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, StringDecryptor.decrypt(""));
            }

            @Override
            public void onVideoCached() {
                LogUtils.logi(null, StringDecryptor.decrypt(""));
            }
        };

        // An empty s2sToken selects the normal constructor; otherwise the token constructor is
        // used with null as its fourth argument.
        if (TextUtils.isEmpty(s2sToken)) {
            rewardVideoAd = new UnifiedInterstitialAD(activity, positionId, rewardVideoAdListener);
        } else {
            rewardVideoAd = new UnifiedInterstitialAD(activity, positionId, rewardVideoAdListener, null, s2sToken);
        }
        // Must run after the ad is constructed and before loadFullScreenAD, so the video option
        // applies to this load.
        applyMutedConfig();
        rewardVideoAd.loadFullScreenAD();
    }

    /**
     * Does nothing when mutedConfig is 0, leaving the SDK defaults. A value of 1 mutes both
     * autoplay and the detail page, and any other non-zero value, such as 2, sets both to unmuted.
     */
    private void applyMutedConfig() {
        if (rewardVideoAd == null || mutedConfig == 0) {
            return;
        }
        // 配置了AutoPlayMuted和DetailPageMuted
        boolean mute = mutedConfig == 1;
        rewardVideoAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(mute)
                .setDetailPageMuted(mute)
                .build());
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
