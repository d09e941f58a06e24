/*
 * Loads and shows one banner template ad through the ad SDK. createAdSlot sizes the request from
 * the banner container's inner width in dp, falling back to 320, and from bannerHeight; both
 * getBiddingToken and the load build their request from it. The load callback keeps the first
 * returned ad, attaches a download listener and an interaction listener, then calls render, so
 * adListener hears onAdLoaded only after rendering succeeds. A load error, an empty result or a
 * render failure hands over to loadNext instead. doShow later re-attaches the listeners and adds
 * the ad view to the container, and destroy releases the ad.
 */
package com.obraren.sceneadsdk.ads;

import obfuscation.text.decoder.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 横幅模板广告
 */
public class BannerExpressAdWorker extends CsjBaseLoader {

    /**
     * Expected template view height in dp passed to setExpressViewAcceptedSize; it starts at 0.
     */
    protected int bannerHeight = 0;

    /**
     * First ad from the latest successful load, shared by doShow, destroy and
     * getAdvertisersInformation; null before a load and after destroy.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Kept so doShow can attach the same callbacks that were built at load time.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener expressInteractionListener;

    private AdSlot createAdSlot() {
        // 容器的width dip
        int adScreenWidth = 320;
        // Example: a 1080 px wide container with 30 px padding on each side gives 1020 px,
        // converted to dp by PxUtils; before layout getWidth is 0, the result is not positive, and
        // the width stays 320.
        if (params != null && params.getBannerContainer() != null) {
            final ViewGroup slotContainer = params.getBannerContainer();
            int containerWidth = slotContainer.getWidth() - slotContainer.getPaddingLeft() - slotContainer.getPaddingRight();
            if (containerWidth > 0) {
                adScreenWidth = PxUtils.px2dip(containerWidth);
            }
        }

        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adScreenWidth, bannerHeight) //期望模版广告view的size,单位dp
                .setImageAcceptedSize(640, 320);//这个参数设置即可，不影响模版广告的size

        // The bid token is attached only when one is present, so an ordinary request carries none.
        if (!TextUtils.isEmpty(bidToken)) {
            builder.withBid(bidToken);
        }
        // The base class adds its own settings last, just before the slot is built.
        configureBuilder(builder);
        return builder.build();
    }

    @Override
    protected String getBiddingToken() {
        // The token is requested with the same slot a real load would use, so it matches the later
        // request.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), true, 1);
    }

    public BannerExpressAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                                 AdWorkerParams params, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, params, sceneAdId);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the field after destroying makes a later doShow or destroy skip the released ad.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        AdSlot slot = createAdSlot();
        createAdNative().loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Records the failure as code plus message, then moves on to the next source.
                loadFailStat(code + StringDecryptor.decrypt("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a load failure.
                if (ads == null || ads.size() == 0) {
                    loadNext();
                    loadFailStat(StringDecryptor.decrypt(""));
                    return;
                }
                // Only one ad is requested, so only the first entry is used.
                expressAd = ads.get(0);

                fillStatisticsIds(expressAd.getMediaExtraInfo());

                expressAd.setDownloadListener(new AdDownloadListener(BannerExpressAdWorker.this));

                expressInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Each time the ad appears, the base-class click and show-notification
                        // flags are reset.
                        mIsClick = false;
                        mIsNotifyShowEvent = false;

                        if (adListener != null) {
                            adListener.onAdShowed();
                        }

                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is treated like a load failure: the next source is
                        // tried and onAdLoaded is never reported.
                        loadNext();
                        LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Load success is reported only here, after rendering, so the view is
                        // ready when doShow adds it.
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                    }
                };

                expressAd.setExpressInteractionListener(expressInteractionListener);

                // 渲染广告
                expressAd.render();
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // A view that already has a parent is not added again; in that case the call does nothing.
        if (expressAd != null && expressAd.getExpressAdView().getParent() == null) {
            if (params != null && params.getBannerContainer() != null) {
                // Listeners are set again before showing, reusing the interaction listener from
                // load time.
                expressAd.setDownloadListener(new AdDownloadListener(this));
                expressAd.setExpressInteractionListener(expressInteractionListener);
                // Picking a dislike reason detaches the ad view and reports the ad as closed;
                // cancel and show are ignored.
                expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String s, boolean b) {
                        if (expressAd != null) {
                            ViewUtils.removeParent(expressAd.getExpressAdView());
                        }
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });

                //这里显示广告
                params.getBannerContainer().addView(expressAd.getExpressAdView());
            }
        }
    }

    /**
     * Reads a private field of the ad by reflection, calls a no-argument method on its value and
     * casts the result to JSONObject; a missing field or method, or a null expressAd, is thrown to
     * the caller.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射读取广告内部对象上的广告主信息
        Field innerField = expressAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        // 允许访问私有变量
        innerField.setAccessible(true);
        Object innerAd = innerField.get(expressAd);
        Method invokeMethod = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        return (JSONObject) invokeMethod.invoke(innerAd);
    }

}
