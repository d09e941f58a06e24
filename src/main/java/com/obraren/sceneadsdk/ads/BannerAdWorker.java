/*
 * Loads one template banner ad through the ad SDK, renders it, and places the rendered view in the
 * banner container from params when shown. loadAfterInitNormalOrS2S sizes the slot to the
 * container's inner width and requests one ad. The load callback stores the ad, builds the
 * interaction listener and starts rendering. onRenderSuccess saves the view and its pixel size,
 * then reports the load. doShow sets the listeners again and adds the saved view inside a centred
 * FrameLayout, so it attaches nothing until a render has succeeded.
 */
package com.obraren.sceneadsdk.ads;

import util.text.decrypt.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import java.util.List;

import org.json.JSONObject;

public class BannerAdWorker extends CsjBaseLoader {
    /**
     * The only ad kept from a load result. Set in onNativeExpressAdLoad, read by doShow, and
     * destroyed and set to null by destroy.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Built once per load and kept so doShow can attach the same listener again before showing.
     */
    private TTNativeExpressAd.ExpressAdInteractionListener expressListener;
    /**
     * The rendered view from onRenderSuccess. It stays null until a render succeeds, and doShow
     * skips attaching while it is null.
     */
    private View adView;
    /**
     * Pixel sizes converted by dip2px from the dp size that onRenderSuccess reports. doShow uses
     * them only when both are positive.
     */
    private int adWidth;
    private int adHeight;

    public BannerAdWorker(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }
    /**
     * Width defaults to 320 dp. A container that is not yet laid out reports width 0, which keeps
     * the default. Otherwise its width minus left and right padding is converted to dp. For
     * example, 1080 px wide with 24 px padding on each side gives 1032 px before px2dip.
     */
    private AdSlot buildBannerSlot() {
        int widthDp = 320;
        if (params != null && params.getBannerContainer() != null) {
            ViewGroup container = params.getBannerContainer();
            int containerWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            if (containerWidth > 0) {
                widthDp = PxUtils.px2dip(containerWidth);
            }
        }
        // Height 0 is passed, so only the width is constrained by this slot. Exactly one ad is
        // requested.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, 0)
                .setImageAcceptedSize(640, 320);
        // A bid token is attached only when it is non-empty. configureBuilder then gets the
        // builder before build().
        if (!TextUtils.isEmpty(bidToken)) builder.withBid(bidToken);
        configureBuilder(builder);
        return builder.build();
    }

    /**
     * Returns null before any load. Otherwise it reads a private field, named by the decrypted
     * string, declared on the ad's own runtime class, since getDeclaredField does not search
     * superclasses. It then invokes a no-argument method on that field's value and casts the
     * result to JSONObject. A missing field or method throws.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        if (expressAd == null) return null;
        Field innerField = expressAd.getClass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerObject = innerField.get(expressAd);
        return (JSONObject) innerObject.getClass().getDeclaredMethod(StringDecryptor.decrypt("")).invoke(innerObject);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first. The ad is then destroyed and set to null so a later doShow
        // skips the listener setup.
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    protected void doShow(Activity activity) {
        // A null activity is logged and nothing is attached, because the dislike callback below
        // needs an activity.
        if (activity == null) {
            LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt(""));
            return;
        }

        // Download, interaction and dislike listeners are set again on every show.
        if (expressAd != null) {
            //设置下载监听
            expressAd.setDownloadListener(new AdDownloadListener(BannerAdWorker.this));
            //设置广告事件监听
            expressAd.setExpressInteractionListener(expressListener);
            //设置Dislike事件监听
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                // Choosing "dislike" removes the ad's express view from its parent and reports the
                // ad as closed. adView keeps its reference.
                @Override
                public void onSelected(int i, String s, boolean b) {
                    //用户选择不喜欢后，移除广告展示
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
            });
        }

        // Attaches only when a render produced a view, that view has no parent yet, and a
        // container exists. The parent check keeps repeated doShow calls from adding the view
        // again, since addView rejects a child that already has a parent.
        if (adView != null && adView.getParent() == null && params != null && params.getBannerContainer() != null) {
            ViewGroup container = params.getBannerContainer();
            // The wrapper fills the container's width and wraps its height, centred.
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // 创建一个容器（FrameLayout）来容纳广告视图
            FrameLayout adContainer = new FrameLayout(activity);
            containerLayoutParams.gravity = Gravity.CENTER;
            container.addView(adContainer, containerLayoutParams);

            // 如果adWidth和adHeight有效，使用它们来设置adView的大小
            if (adWidth > 0 && adHeight > 0) {
                FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                        adWidth,
                        adHeight);
                adLayoutParams.gravity = Gravity.CENTER;
                adContainer.addView(adView, adLayoutParams);
            } else {
                // 如果没有有效的尺寸，直接添加adView，保持其原始设置
                adContainer.addView(adView);
            }
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The slot is built at load time, so the container width is measured at that moment.
        AdSlot slot = buildBannerSlot();
        createAdNative().loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // The failure is recorded as "code + separator + message" before control passes to
                // loadNext.
                loadFailStat(code + StringDecryptor.decrypt("") + message);
                LogUtils.loge(AD_LOG_TAG, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + message);
                loadNext();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result goes straight to loadNext without a loadFailStat entry.
                if (list == null || list.isEmpty()) {
                    loadNext();
                    return;
                }
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // Only the first ad is used, which matches the ad count of 1 in the slot.
                expressAd = list.get(0);
                fillStatisticsIds(expressAd.getMediaExtraInfo());
                expressAd.setDownloadListener(new AdDownloadListener(BannerAdWorker.this));
                // onAdClicked and onAdShow forward to adListener. The render callbacks decide
                // whether the load counts as done.
                expressListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                        loadFailStat(code + StringDecryptor.decrypt("") + msg);
                        loadNext();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        adView = view;
                        adWidth = PxUtils.dip2px(width);
                        adHeight = PxUtils.dip2px(height);
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                };
                // The listener must be in place before render() so the render result callbacks
                // reach it.
                expressAd.setExpressInteractionListener(expressListener);
                expressAd.render();
            }
        });
    }

    @Override
    protected String getBiddingToken() {
        // The token comes from the same slot a load would use, with 5 passed as the last argument.
        return TTAdSdk.getAdManager().getBiddingToken(buildBannerSlot(), true,
            5);
    }

}
