/*
 * Loads and shows a GDT unified banner ad. loadAfterInitNormalOrS2S builds the UnifiedBannerView
 * with a listener that reports the price and forwards receive, exposure, close and click events to
 * adListener, then starts the load. doShow attaches the view to the container held in params, and
 * the win/loss hooks forward bidding results to the same view. The bannerView field is shared by
 * every method and is assigned only during loading. getAdvertisersInformation reads it without a
 * null check, and setAdvertisersEvent in the base class catches whatever it throws.
 */
package com.obraren.sceneadsdk.adsource;

import crypt.strings.runtime.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.controller.AdViewRemoveHandle;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 广点通横幅广告加载器
 */
public class GdtBannerAdLoader extends GdtBaseAdLoader {

    /**
     * 广点通的横幅广告
     */
    private UnifiedBannerView bannerView;

    /**
     * 防止onNoAD会回调多次
     */
    private boolean noAdReported;

    public GdtBannerAdLoader(Context context, AdSource ad, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener,
                             AdWorkerParams adWorkerParams, String sceneAdId) {
        super(context, ad, positionConfigItem, adListener, adWorkerParams, sceneAdId);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Supported because onADReceive passes bannerView.getECPM() and getECPMLevel() into
        // updateEcpmPrice.
        return true;
    }

    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射逐层读取成员变量，取得广告数据
        Object object0 = ReflectUtil.getFieldValue(bannerView, bannerView.getClass(), StringDecryptor.decrypt(""));

        // Each step reads one field by name, looked up on the object's own class or on its
        // superclass one or two levels up, where that field is declared. A null value at any link
        // makes the next getClass() throw, and setAdvertisersEvent catches that.
        Object object1 = ReflectUtil.getFieldValue(object0, object0.getClass().getSuperclass().getSuperclass(), StringDecryptor.decrypt(""));

        Object object2 = ReflectUtil.getFieldValue(object1, object1.getClass(), StringDecryptor.decrypt(""));

        Object object3 = ReflectUtil.getFieldValue(object2, object2.getClass(), StringDecryptor.decrypt(""));

        Object object4 = ReflectUtil.getFieldValue(object3, object3.getClass().getSuperclass(), StringDecryptor.decrypt(""));

        Object object5 = ReflectUtil.getFieldValue(object4, object4.getClass(), StringDecryptor.decrypt(""));

        Object object6 = ReflectUtil.getFieldValue(object5, object5.getClass(), StringDecryptor.decrypt(""));

        Object object7 = ReflectUtil.getFieldValue(object6, object6.getClass(), StringDecryptor.decrypt(""));

        Object object8 = ReflectUtil.getFieldValue(object7, object7.getClass().getSuperclass(), StringDecryptor.decrypt(""));

        Object object9 = ReflectUtil.getFieldValue(object8, object8.getClass().getSuperclass(), StringDecryptor.decrypt(""));

        // If the last field holds something other than a JSONObject, this cast throws
        // ClassCastException, which the caller also catches.
        return (JSONObject) object9;
    }

    @Override
    public void destroy() {
        super.destroy();
        LogUtils.logi(null, StringDecryptor.decrypt(""));

        // The base class is released first. The SDK view is destroyed only if loading ever created
        // it.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    protected void doShow(Activity activity) {
        if (bannerView != null && params != null && params.getBannerContainer() != null) {
            // Returns early when the view already has a parent. This avoids Android's
            // IllegalStateException from addView on an attached view and keeps the view from being
            // registered twice.
            if (bannerView.getParent() != null) {
                return;
            }
            params.getBannerContainer().addView(bannerView);
            // Registers the view and container with AdViewRemoveHandle, passing a callback that
            // destroys this loader.
            AdViewRemoveHandle.regAdView(params.getBannerContainer(), bannerView, () -> GdtBannerAdLoader.this.destroy());
        }
    }

    @Override
    protected void sendWinNotification() {

        if (bannerView != null) {
            // The SDK is given lossAdLoaderEcpmFen, the losing loader's price in fen.
            bannerView.sendWinNotification(lossAdLoaderEcpmFen);
        }
    }

    @Override
    protected void sendLossNotification(String type, int ecpm) {

        if (bannerView != null) {
            LogUtils.logd(AD_LOG_TAG, StringDecryptor.decrypt("") + getSource().getSourceType() + StringDecryptor.decrypt("") + positionId + StringDecryptor.decrypt("") + type + StringDecryptor.decrypt("") + ecpm);
            bannerView.sendLossNotification(ecpm, 1, type);
        }
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {
        // UnifiedBannerView is built from an Activity. Without one, the loader moves on to the
        // next source and records the failure, and in debug builds it also shows a toast.
        if (activity == null) {
            String loadFailMsg = StringDecryptor.decrypt("");
            LogUtils.logi(AD_LOG_TAG, loadFailMsg);
            loadNext();
            loadFailStat(loadFailMsg);

            if (AdCoreEnv.getParams().isDebug()) {
                Toast.makeText(context, StringDecryptor.decrypt("") + sceneAdId + " " + loadFailMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        //创建广告
        UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {

                // bannerView is already assigned here because the SDK calls back only after loadAD
                // below.
                updateEcpmPrice(bannerView.getECPM(), bannerView.getECPMLevel());

                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + adError.getErrorCode());

                // The flag makes loadNext, the failure stat and the loss report run at most once,
                // even if onNoAD fires again.
                if (!noAdReported) {
                    //竞败通报
                    reportLossToServer("", 0, 3);
                    loadNext();
                    loadFailStat(adError.getErrorCode() + StringDecryptor.decrypt("") +  adError.getErrorMsg());
                    noAdReported = true;
                }
            }

            @Override
            public void onADExposure() {

                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }
        };

        // A null or empty s2sToken selects the plain constructor. Otherwise the token constructor
        // is used, with null as its fourth argument.
        if (TextUtils.isEmpty(s2sToken)) {
            bannerView = new UnifiedBannerView(activity, positionId, bannerListener);
        } else {
            bannerView = new UnifiedBannerView(activity, positionId, bannerListener, null, s2sToken);
        }

        // 关闭轮播曝光
        bannerView.setRefresh(0);

        // Loading is asynchronous, and its outcome arrives only through bannerListener.
        bannerView.loadAD();
    }
}
