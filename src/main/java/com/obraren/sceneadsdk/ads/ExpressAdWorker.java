/*
 * Loads one template interaction ad whose slot height depends on the configured ad style, and
 * shows it over an activity. loadAfterInitNormalOrS2S requests one ad with
 * loadInteractionExpressAd. Its callback stores the ad, builds the listener kept in
 * expressListener, and renders. Success is reported only from onRenderSuccess. doShow sets the
 * download and interaction listeners again and calls showInteractionExpressAd. expressAd and
 * expressListener are the state shared between loading and showing, and destroy releases the ad.
 */
package com.obraren.sceneadsdk.ads;

import util.text.decrypt.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class ExpressAdWorker extends CsjBaseLoader {

    private TTNativeExpressAd expressAd;
    private TTNativeExpressAd.AdInteractionListener expressListener;
    /**
     * Read once in the constructor from the position config item. It selects the height ratio in
     * adHeightForStyle.
     */
    private int adStyle;

    public ExpressAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
        adStyle = positionConfigItem.getAdStyle();
    }

    /**
     * Integer division happens before multiplication. With width 350: style 52 gives 350, style 53
     * gives 175 × 3 = 525, and style 54 gives 116 × 2 = 232 rather than 233. Any other style gives
     * 0.
     */
    private int adHeightForStyle(int widthDp) {
        if (adStyle == 52) {
            return widthDp; // 1:1
        } else if (adStyle == 53) {
            return (widthDp / 2) * 3; // 2:3
        } else if (adStyle == 54) {
            return (widthDp / 3) * 2; // 3:2
        }
        return 0;
    }

    /**
     * Width is fixed at 350 dp whatever the container is, and the height follows adStyle.
     */
    protected AdSlot buildAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, adHeightForStyle(350))
                .setImageAcceptedSize(640, 320);
        // A bid token is attached only when it is non-empty. configureBuilder sees the builder
        // last.
        if (!TextUtils.isEmpty(bidToken)) builder.withBid(bidToken);
        configureBuilder(builder);
        return builder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        Field innerField = expressAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerObject = innerField.get(expressAd);
        return (JSONObject) innerObject.getClass().getDeclaredMethod(StringDecryptor.decrypt("")).invoke(innerObject);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first. The ad is then destroyed and set to null so doShow does
        // nothing afterwards.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // Without a loaded ad or an activity, nothing is shown and no listener callback fires.
        if (expressAd != null && activity != null) {
            expressAd.setDownloadListener(new AdDownloadListener(this));
            expressAd.setExpressInteractionListener(expressListener);
            expressAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot slot = buildAdSlot();
        // The listener handles both the load result and, through the callbacks below, the render
        // result.
        createAdNative().loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + message);

                loadFailStat(code + StringDecryptor.decrypt("") + message);

                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result goes to loadNext without a loadFailStat entry.
                if (list == null || list.size() == 0) {
                    loadNext();
                    return;
                }
                // Only the first ad is kept, matching the ad count of 1 in the slot.
                expressAd = list.get(0);
                fillStatisticsIds(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new AdDownloadListener(ExpressAdWorker.this));
                expressListener = new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                    @Override
                    public void onAdClicked(View view, int i) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                    @Override
                    public void onAdShow(View view, int i) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is logged and passed to loadNext, and onAdLoaded is
                        // never called.
                        LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + msg);
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The load is reported only after a successful render.
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                };
                // Set before render() so the render callbacks reach this listener.
                expressAd.setExpressInteractionListener(expressListener);
                expressAd.render();
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The token is built from the same slot as a load, with 2 as the last argument.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }
}
