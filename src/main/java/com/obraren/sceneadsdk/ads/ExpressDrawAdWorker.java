/*
 * Loads one draw-feed template ad sized to the banner container or to the app screen, and adds its
 * view to that container when shown. The slot is built at load time. Container pixel size is used
 * only when both dimensions are positive, and the app screen size is the fallback. The load
 * callback stores the ad, sets a listener that reports the load only after a successful render,
 * then renders. doShow adds the ad's express view directly to the container if it has no parent
 * yet, and destroy releases the ad.
 */
package com.obraren.sceneadsdk.ads;

import util.text.decrypt.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲 Draw 信息流模板广告
 */
public class ExpressDrawAdWorker extends CsjBaseLoader {

    /**
     * Package-private, with no access modifier. Set by the load callback and released by destroy.
     */
    TTNativeExpressAd expressAd;

    public ExpressDrawAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }
    /**
     * Defaults to the app screen size in pixels. A container replaces it only when both width and
     * height are positive, so a container measuring 1080×0 before layout still gets the screen
     * size. The express size is passed in dp through px2dip, while the image size stays in pixels.
     */
    private AdSlot buildScreenAdSlot() {
        int widthPx = ScreenUtils.getAppScreenWidth();
        int heightPx = ScreenUtils.getAppScreenHeight();
        if (params != null) {
            // 构建使用容器大小
            ViewGroup container = params.getBannerContainer();
            if (container != null) {
                int w = container.getWidth();
                int h = container.getHeight();
                if (w > 0 && h > 0) {
                    widthPx = w; heightPx = h;
                }
            }
        }
        // Orientation is passed as 1.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(PxUtils.px2dip(widthPx), PxUtils.px2dip(heightPx))
                .setImageAcceptedSize(widthPx, heightPx)
                .setOrientation(1);
        // A bid token is attached only when it is non-empty, before configureBuilder and build().
        if (!TextUtils.isEmpty(bidToken)) builder.withBid(bidToken);
        configureBuilder(builder);
        return builder.build();
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        Field innerField = expressAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerObject = innerField.get(expressAd);
        return (JSONObject) innerObject.getClass().getDeclaredMethod(StringDecryptor.decrypt("")).invoke(innerObject);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first. The ad is then destroyed and set to null so doShow skips it
        // afterwards.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (expressAd != null) {
            // The view is added without a wrapper or size, and only when it has no parent.
            // Repeated calls therefore add it once. The activity argument is not used.
            if (expressAd.getExpressAdView().getParent() == null
                    && params != null && params.getBannerContainer() != null) {
                params.getBannerContainer().addView(expressAd.getExpressAdView());
            }
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot slot = buildScreenAdSlot();
        createAdNative().loadExpressDrawFeedAd(slot, new TTAdNative.NativeExpressAdListener() {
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
                expressAd.setCanInterruptVideoPlay(true);

                expressAd.setDownloadListener(new AdDownloadListener(ExpressDrawAdWorker.this));
                // This listener is not stored, and doShow never sets it again. It stays attached
                // from load onwards.
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + msg);
                        loadNext();
                        loadFailStat(code + StringDecryptor.decrypt("") + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The load is reported only after a successful render.
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
                expressAd.render();
            }
        });
    }
    @Override
    protected String getBiddingToken() {
        // The token is built from the same slot as a load, using 9 as the last argument.
        return TTAdSdk.getAdManager().getBiddingToken(buildScreenAdSlot(), true, 9);
    }
}
