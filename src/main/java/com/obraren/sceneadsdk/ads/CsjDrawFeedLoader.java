/*
 * Loads and shows a single draw-style (vertical video feed) ad through the openadsdk library.
 * loadAfterInitNormalOrS2S requests ads, keeps the first result, wraps it in a CsjNativeAd as
 * nativeAdData, and signals onAdLoaded. An empty result or an error instead moves on to the next
 * source via loadNext. doShow and the reflective advertiser lookup both use the stored drawFeedAd,
 * so they assume a load has succeeded. wrapperRender puts a video-draw style in place of any other
 * render whenever a banner container is available.
 */
package com.obraren.sceneadsdk.ads;

import security.text.decode.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.VideoDrawStyle;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class CsjDrawFeedLoader extends CsjBaseLoader {
    /**
     * Set only in the load callback; it stays null until a successful load and is released in
     * destroy.
     */
    private TTDrawFeedAd drawFeedAd;

    public CsjDrawFeedLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener listener, AdWorkerParams adParam, String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
    }

    /**
     * Walks two superclasses up from the runtime class to find the named field, so any change in
     * the library's class hierarchy throws. The Throwable is declared so the caller can handle it.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射获取drawFeedAd内部属性
        Field innerField = drawFeedAd.getClass().getSuperclass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerAd = innerField.get(drawFeedAd);
        Method method = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        // 获取广告主信息
        return (JSONObject) method.invoke(innerAd);
    }

    @Override
    public void destroy() {
        // Guarded because destroy can run before any ad has loaded.
        if (drawFeedAd != null) {
            drawFeedAd.destroy();
        }
        super.destroy();
    }

    /**
     * drawFeedAd is used unguarded here, so this must run only after a successful load; a null
     * Activity just skips the download-activity binding.
     */
    @Override
    protected void doShow(Activity act) {
        if (act != null) {
            drawFeedAd.setActivityForDownloadApp(act);
        }
        renderNativeView();
    }

    @Override
    protected void loadAfterInitNormalOrS2S() {

        createAdNative().loadDrawFeedAd(buildAdSlot(), new TTAdNative.DrawFeedAdListener() {

            @Override
            public void onError(int code, String message) {
                // loadNext comes before the failure stat, so the next source is tried no matter
                // how the stat call behaves.
                loadNext();
                loadFailStat(code + StringDecryptor.decrypt("") + message);
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));

            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // Null and empty lists are treated like a load error: fall through to the next
                // source and record the failure.
                if (ads == null || ads.isEmpty()) {
                    loadNext();
                    loadFailStat(StringDecryptor.decrypt(""));
                    return;
                }
                // Only the first ad is kept; any others in the list are ignored.
                drawFeedAd = ads.get(0);
                fillStatisticsIds(drawFeedAd.getMediaExtraInfo());
                // Lets the ad pause its video on interruption before the native wrapper is built.
                drawFeedAd.setCanInterruptVideoPlay(true);
                // Wraps the ad so the shared native-ad rendering and registration path can drive
                // it, and passes this loader for download tracking.
                nativeAdData = new CsjNativeAd(drawFeedAd, adListener, CsjDrawFeedLoader.this);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

            }

        });
    }

    /**
     * Runs the base wrapping first, then keeps a VideoDrawStyle as it is and puts one in place of
     * any other style.
     */
    @Override
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        render = super.wrapperRender(render);
        // 如果是视频流广告，不处理
        if (render instanceof VideoDrawStyle) {
            return render;
        }
        // 否则视作是Feed流广告，使用默认视频流的渲染
        ViewGroup container = params == null ? null : params.getBannerContainer();
        if (container == null) {
            return render;
        }
        VideoDrawStyle videoDrawStyle = new VideoDrawStyle(application, container);
        if (params.getDrawVideoBtnColors() != null) {
            videoDrawStyle.setBtnBackgroundColors(params.getDrawVideoBtnColors());
        }
        // Zero is taken to mean "no text colour configured", so a colour whose int value is 0
        // cannot be applied.
        if (params.getDrawVideoBtnTextColor() != 0) {
            videoDrawStyle.setBtnTextColor(params.getDrawVideoBtnTextColor());
        }
        return videoDrawStyle;
    }

    /**
     * Builds its own ad slot for the token request; the boolean and the 9 are passed through to
     * the library unchanged.
     */
    @Override
    protected String getBiddingToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 9);
    }
}
