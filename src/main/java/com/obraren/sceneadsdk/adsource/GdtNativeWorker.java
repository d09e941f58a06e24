/*
 * Loads one GDT native unified ad and wraps it in GdtNativeAdData so the base loader can render
 * it. The load uses the application context, so no Activity is needed, and it requests a single
 * ad. onADLoaded keeps the first item as nativeAd, builds nativeAdData with an optional
 * VideoOption taken from mutedConfig, and signals load success. Bidding notifications, resume and
 * destroy act on nativeAd, while doShow works through nativeAdData and renderNativeInteraction.
 */
package com.obraren.sceneadsdk.adsource;

import strings.runtime.decode.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.AdListenerWrapper;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class GdtNativeWorker extends GdtBaseAdLoader {

    /**
     * The raw SDK item kept for bidding, price, resume and destroy. The base field nativeAdData
     * wraps it for display.
     */
    private NativeUnifiedADData nativeAd;

    public GdtNativeWorker(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Follows three fields, starting at nativeAd's own class and ending on a superclass
        // lookup, and casts the result to JSONObject. This throws if nothing has loaded yet.
        Object object = ReflectUtil.getFieldValue(nativeAd, nativeAd.getClass(), StringDecryptor.decrypt(""));
        object = ReflectUtil.getFieldValue(object, object.getClass(), StringDecryptor.decrypt(""));
        object = ReflectUtil.getFieldValue(object, object.getClass().getSuperclass(), StringDecryptor.decrypt(""));
        return (JSONObject) object;
    }

    @Override
    protected void doShow(Activity activity) {
        // The listener is replaced only when wrapped data exists, but renderNativeInteraction is
        // called in either case.
        if (nativeAdData != null) {
            nativeAdData.setAdListener(new AdListenerWrapper(adListener, null) {
                @Override
                public void onAdShowed() {
                    super.onAdShowed();
                }
            });
        }
        renderNativeInteraction(activity);
    }

    @Override
    protected void sendWinNotification() {
        // This assignment compiles because NativeUnifiedADData is an IBidding; the win is then
        // reported with lossAdLoaderEcpmFen.
        IBidding iBidding = nativeAd;
        if (iBidding != null) {
            iBidding.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void sendLossNotification(String winnerAdn, int winnerPrice) {
        if (nativeAd != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("")
                    + positionId + StringDecryptor.decrypt("") + winnerAdn + StringDecryptor.decrypt("") + winnerPrice);
            // Passes the winner's price and network name with a fixed second argument of 1.
            nativeAd.sendLossNotification(winnerPrice, 1, winnerAdn);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        NativeADUnifiedListener nativeListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty list only calls loadNext, with no loss report or failure stat,
                // unlike onNoAD.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }
                // Only the first item is used, which matches the single ad requested by
                // loadData(1).
                nativeAd = list.get(0);
                updateEcpmPrice(nativeAd.getECPM(), nativeAd.getECPMLevel());
                VideoOption option = null;
                // A mutedConfig of 0 leaves the option null, so the SDK defaults apply. A value of
                // 1 mutes both autoplay and the detail page, and any other non-zero value, for
                // example 2, gives mute=false.
                if (mutedConfig != 0) {
                    // 配置了AutoPlayMuted和DetailPageMuted
                    boolean mute = mutedConfig == 1;
                    option = new VideoOption.Builder()
                            .setAutoPlayMuted(mute)
                            .setDetailPageMuted(mute)
                            .build();
                }
                nativeAdData = new GdtNativeAdData(nativeAd,
                        option,
                        sceneAdId,
                        getSource().getSourceType(),
                        positionId,
                        adListener);
                loadSucceed = true;
                if (GdtNativeWorker.this.adListener != null) {
                    GdtNativeWorker.this.adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                reportLossToServer("", 0, 3);

                // adError is used without a null check.
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + adError.getErrorCode() + StringDecryptor.decrypt("") + adError.getErrorMsg());
                loadNext();
                loadFailStat(adError.getErrorCode() + StringDecryptor.decrypt("") + adError.getErrorMsg());
            }
        };
        // An empty s2sToken selects the normal constructor; otherwise the token variant is used.
        NativeUnifiedAD unifiedAD = TextUtils.isEmpty(s2sToken)
                ? new NativeUnifiedAD(application, positionId, nativeListener)
                : new NativeUnifiedAD(application, positionId, nativeListener, s2sToken);
        unifiedAD.loadData(1);
    }

    @Override
    protected void onDestroy() {
        // The base handling runs first, then the SDK item is released if present.
        super.onDestroy();

        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        // Resumes the SDK item after the base resume, if an item has loaded.
        super.onResume();
        if (nativeAd != null) {
            nativeAd.resume();
        }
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
