/*
 * Loads one native express banner ad through the SDK's NativeExpressAD, keeps the returned view,
 * and later shows it inside the banner container taken from the worker params.
 * loadAfterInitNormalOrS2S builds a listener, works out the ad width in dp from the container, and
 * requests a single ad. On load, the first view is stored, its eCPM is reported and loadSucceed is
 * set before the listener is told. doShow only works after that load; it wraps the view in a
 * centered FrameLayout and registers it so removal destroys the view. Bid outcomes are forwarded
 * to the stored view, and getAdvertisersInformation reads a JSONObject out of it by reflection.
 */
package com.obraren.sceneadsdk.adsource;

import text.decode.util.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.controller.AdViewRemoveHandle;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 广点通banner广告加载
 */
public class NativeExpressBannerAd extends GdtBaseAdLoader {

    /**
     * 广告view的实例对象
     */
    private NativeExpressADView nativeExpressAdView;

    public NativeExpressBannerAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }

    /**
     * Runs only as the removal callback registered in doShow; the null check covers a loader whose
     * load never produced a view.
     */
    private void destroyAdView() {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // Walks four nested private fields, the first two on the objects' own classes and the last
        // two on their superclasses; nativeExpressAdView must already be set by a load, and any
        // missing field or null step throws out through the declared Throwable.
        Object nativeExpressAdData = ReflectUtil.getFieldValue(nativeExpressAdView, nativeExpressAdView.getClass(), StringDecryptor.decrypt(""));
        Object baseAdData = ReflectUtil.getFieldValue(nativeExpressAdData, nativeExpressAdData.getClass(), StringDecryptor.decrypt(""));
        Object adView = ReflectUtil.getFieldValue(baseAdData, baseAdData.getClass().getSuperclass(), StringDecryptor.decrypt(""));
        return (JSONObject) ReflectUtil.getFieldValue(adView, adView.getClass().getSuperclass(), StringDecryptor.decrypt(""));
    }

    @Override
    protected void doShow(Activity activity) {
        // A view that already has a parent is attached, so a repeated show returns here instead of
        // adding the same child a second time.
        if (nativeExpressAdView == null || nativeExpressAdView.getParent() != null) {
            return;
        }

        if (params == null) {
            return;
        }

        ViewGroup container = params.getBannerContainer();
        if (container == null) {
            return;
        }
        // 渲染View
        nativeExpressAdView.render();
        // The wrapper spans the container's full width, so the wrap_content ad view inside it can
        // be centered horizontally.
        FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout rootView = new FrameLayout(activity);
        rootViewLayoutParams.gravity = Gravity.CENTER;
        container.addView(rootView, rootViewLayoutParams);
        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adViewLayoutParams.gravity = Gravity.CENTER;
        rootView.addView(nativeExpressAdView, adViewLayoutParams);
        // Ties the wrapper and ad view together so that removing them triggers destroyAdView.
        AdViewRemoveHandle.regAdView(rootView, nativeExpressAdView, () -> destroyAdView());
    }

    @Override
    protected void sendWinNotification() {
        if (nativeExpressAdView != null) {
            // Reports the win with the base-class value lossAdLoaderEcpmFen as the price; it does
            // nothing if no ad has loaded.
            nativeExpressAdView.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void sendLossNotification(String winAdnid, int winEcpm) {
        if (nativeExpressAdView != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + winAdnid + StringDecryptor.decrypt("") + winEcpm);
            // Passes the winner's eCPM, reason code 1 and the winner's id; it is skipped when no
            // ad has loaded.
            nativeExpressAdView.sendLossNotification(winEcpm, 1, winAdnid);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // An empty result is handled like a failure: loadNext moves on without setting
                // loadSucceed.
                if (adList == null || adList.isEmpty()) {
                    loadNext();
                } else {
                    // Only one ad is requested in loadAD(1), so only the first view is kept.
                    nativeExpressAdView = adList.get(0);
                    // 上报eCPM信息
                    AdData adData = nativeExpressAdView.getBoundData();
                    // The price is only reported when bound data is present.
                    if (adData != null) {
                        int ecpm = adData.getECPM();
                        String ecpmPreLevel = adData.getECPMLevel();
                        updateEcpmPrice(ecpm, ecpmPreLevel);
                    }

                    // loadSucceed is set before onAdLoaded, so the listener already sees the
                    // loaded state.
                    loadSucceed = true;
                    if (NativeExpressBannerAd.this.adListener != null) {
                        NativeExpressBannerAd.this.adListener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // Exposure, not onRenderSuccess, is what signals onAdShowed; the render callbacks
                // only log.
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (NativeExpressBannerAd.this.adListener != null) {
                    NativeExpressBannerAd.this.adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (NativeExpressBannerAd.this.adListener != null) {
                    NativeExpressBannerAd.this.adListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                if (NativeExpressBannerAd.this.adListener != null) {
                    NativeExpressBannerAd.this.adListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // Reports a loss with an empty id, price 0 and code 3, then falls through to
                // loadNext before recording the failure stat.
                reportLossToServer("", 0, 3);
                loadNext();

                // The failure stat text combines the error code and message; adError is used
                // without a null check.
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMsg();
                loadFailStat(errorCode + StringDecryptor.decrypt("") + errorMsg);
            }
        };

        // Both Activity and Application are ContextWrappers, so either can be passed to the SDK.
        ContextWrapper context = activity;
        if (context == null) {
            // 优先使用活动页，为空时使用application
            context = application;
        }
        // 获取广告容器的宽度
        int adWidth = 320;
        // Example: a 1080 px container with 24 px padding on each side leaves 1032 px, which is
        // 344 dp at density 3; a container not yet laid out has width 0 and keeps the 320 dp
        // default.
        if (params != null && params.getBannerContainer() != null) {
            ViewGroup bannerContainer = params.getBannerContainer();
            int width = bannerContainer.getWidth() - bannerContainer.getPaddingLeft() - bannerContainer.getPaddingRight();
            if (width > 0) {
                adWidth = SizeUtils.px2dp(width);
            }
        }

        NativeExpressAD nativeExpressAD;
        // A null or empty s2sToken selects the normal request; otherwise the token goes to the
        // server-to-server constructor.
        if (TextUtils.isEmpty(s2sToken)) {
            // AUTO_HEIGHT leaves the height to the SDK while the width is fixed to the value
            // computed above.
            nativeExpressAD = new NativeExpressAD(context, new ADSize(adWidth, ADSize.AUTO_HEIGHT), positionId, adListener);
        } else {
            nativeExpressAD = new NativeExpressAD(context, new ADSize(adWidth, ADSize.AUTO_HEIGHT), positionId, adListener, s2sToken);
        }
        // Video creatives are set to play muted, with autoplay policy 0.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Returning true marks this loader as one that supplies its own eCPM, which
        // updateEcpmPrice provides in onADLoaded.
        return true;
    }

}
