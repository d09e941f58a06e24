/*
 * Loads one feed ad from the ad SDK and hands it to the shared native-ad flow of CsjBaseLoader.
 * loadAfterInitNormalOrS2S requests an ad with the slot from buildAdSlot and keeps the first
 * result in feedAd. It wraps that ad as nativeAdData and reports onAdLoaded; on an error or an
 * empty result it calls loadNext instead. doShow then renders the native view from that data.
 * getAdvertisersInformation reads from feedAd, so it is only usable after a successful load.
 */
package com.obraren.sceneadsdk.ads;

import strings.crypto.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class ToutiaoFeedAd extends CsjBaseLoader {

    private TTFeedAd feedAd;

    public ToutiaoFeedAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfig, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfig, adListener, adWorkerParams, sceneAdId);
        // With this true, buildAdSlot adds supportRenderControl to every slot this loader builds.
        renderControl = true;
    }

    protected AdSlot buildAdSlot() {
        // Asks for exactly one ad with 640x320 images, and passes orientation 1 as given. The user
        // id and media extra come from the base class's reward-callback helpers.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setUserID(makeRewardCallbackUserid())
                .setMediaExtra(makeRewardCallbackExtraData())
                .setOrientation(1);

        // configureBuilder runs after the fixed settings and before the render-control and bid
        // steps.
        configureBuilder(builder);

        if (renderControl) {
            builder.supportRenderControl();
        }

        // A null or empty bidToken gives a plain request without bid data.
        if (!TextUtils.isEmpty(bidToken)) {
            builder.withBid(bidToken);
        }
        return builder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks two superclass levels up from feedAd's runtime class, reads a private field named
        // by a decrypted string, then calls a no-argument declared method on that object and casts
        // its result to JSONObject. A missing field or method, or a null feedAd, throws to the
        // caller.
        Field innerField = feedAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerAd = innerField.get(feedAd);
        Method method = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        return (JSONObject) method.invoke(innerAd);
    }

    @Override
    public void destroy() {
        // Runs the base cleanup first, then destroys and clears the ad so a repeated destroy skips
        // it.
        super.destroy();

        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        renderNativeView();
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        createAdNative().loadFeedAd(buildAdSlot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + message);
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + sceneAdId + StringDecryptor.decrypt("") + positionId);
                // A null or empty list only moves on to the next source; unlike onError, no
                // failure stat is recorded here.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                feedAd = list.get(0);

                nativeAdData = new CsjNativeAd(feedAd, adListener, ToutiaoFeedAd.this);

                fillStatisticsIds(list.get(0).getMediaExtraInfo());

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The token is built from the same slot used for loading; false and 5 are passed as given.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 5);
    }
}
