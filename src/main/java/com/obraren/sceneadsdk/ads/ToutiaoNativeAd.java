/*
 * Loads one native ad from the ad SDK and feeds it into CsjBaseLoader's native interaction flow.
 * loadAfterInitNormalOrS2S keeps the first returned ad in nativeAd and fills the statistics ids
 * from its media extra info. It then wraps the ad as nativeAdData and reports onAdLoaded. An error
 * or an empty result calls loadNext and records a failure stat. doShow hands the activity to
 * renderNativeInteraction, and destroy releases the SDK ad before the base cleanup.
 */
package com.obraren.sceneadsdk.ads;

import strings.crypto.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class ToutiaoNativeAd extends CsjBaseLoader {

    private TTNativeAd nativeAd;

    public ToutiaoNativeAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfig, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfig, adListener, adWorkerParams, sceneAdId);
    }


    protected AdSlot buildAdSlot() {
        // Requests one ad with 600x257 images and native type 2. Unlike the feed slot, it sets no
        // user id, media extra, orientation or render control.
        final AdSlot.Builder ttAdSlotBuilder = new AdSlot.Builder();
        ttAdSlotBuilder
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(2)
                .setAdCount(1);

        // Here the bid is added before configureBuilder runs, the reverse of the feed loader's
        // order.
        if (!TextUtils.isEmpty(bidToken)) {
            ttAdSlotBuilder.withBid(bidToken);
        }

        configureBuilder(ttAdSlotBuilder);

        return ttAdSlotBuilder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Goes up one superclass level only, then reads the field and calls the method as the
        // other loaders do.
        Field innerField = nativeAd.getClass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerAd = innerField.get(nativeAd);
        Method method = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        return (JSONObject) method.invoke(innerAd);
    }

    @Override
    public void destroy() {

        // The field is not cleared, so a second destroy calls nativeAd.destroy again.
        if (nativeAd != null) nativeAd.destroy();

        super.destroy();
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeInteraction(activity);
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        createAdNative().loadNativeAd(buildAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // No log is written on error here, unlike the other two loaders.
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list != null && !list.isEmpty()) {
                    nativeAd = list.get(0);

                    fillStatisticsIds(nativeAd.getMediaExtraInfo());

                    nativeAdData = new CsjNativeAd(nativeAd, adListener, ToutiaoNativeAd.this);
                    LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    // An empty or null list counts as a failure here and is recorded with a
                    // decrypted message.
                    loadNext();
                    loadFailStat(StringDecryptor.decrypt(""));
                }
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The token uses the same slot as loading; false and 2 are passed as given.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 2);
    }
}
