/*
 * Loads a non-template interaction ad and shows it over an activity. The callback stores the ad,
 * sets a download listener and the interaction listener, and reports the load at once, because
 * this ad type has no render step. doShow sets the listener again and calls showInteractionAd.
 * interactionAd and interactionListener are the state shared between the load callback and doShow.
 */
package com.obraren.sceneadsdk.ads;

import util.text.decrypt.StringDecryptor;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class InteractionAdWorker extends CsjBaseLoader {

    /**
     * Set by onInteractionAdLoad and read by doShow.
     */
    private TTInteractionAd interactionAd;
    private TTInteractionAd.AdInteractionListener interactionListener;

    public InteractionAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The slot comes from buildAdSlot(). The same slot feeds getBiddingToken.
        createAdNative().loadInteractionAd(buildAdSlot(), new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                // The log includes the scene id and position id. loadNext is called before the
                // failure is recorded.
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + message);
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
                // The ad is stored with no null check, so it is used directly in the calls that
                // follow.
                interactionAd = ad;
                fillStatisticsIds(interactionAd.getMediaExtraInfo());
                interactionAd.setDownloadListener(new AdDownloadListener(InteractionAdWorker.this));
                // Each callback logs a message and forwards to adListener: clicked, closed and
                // showed.
                interactionListener = new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }
                };

                // Set here at load and again in doShow before showing.
                ad.setAdInteractionListener(interactionListener);


                // Reported as soon as the ad arrives, since nothing is rendered first.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The token uses the same slot as a load, with 2 as the last argument.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a loaded ad or an activity, nothing is shown and no callback fires.
        if (interactionAd != null && activity != null) {
            interactionAd.setAdInteractionListener(interactionListener);
            interactionAd.showInteractionAd(activity);
        }
    }

}
