/*
 * Requests one Kuaishou feed ad, sized to the banner container's current width when that width is
 * known, and adds its feed view to that container on show. Loading waits on the base loader's
 * runWhenSdkReady. A failure, or a result with no usable first ad, goes to loadNext and
 * loadFailStat. A success mutes video sound, attaches the shared interaction listener and reports
 * onAdLoaded. Interaction events map clicks, shows and dislikes onto the IAdListener.
 * getAdvertisersInformation returns an AdInfo read from the ad by reflection.
 */
package com.obraren.sceneadsdk.kuaishoucore.ads;

import runtime.strings.decoder.StringDecoder;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.core.response.model.AdInfo;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KuaishouFeedAd extends KuaishouBaseLoader {

    /**
     * The ad accepted by the last successful onFeedAdLoad; doShow returns early while it is null.
     */
    private KsFeedAd feedAd;

    public KuaishouFeedAd(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        super(context, source, positionConfigItem, adListener, params, sceneAdId);
    }


    @Override
    protected void loadAfterInitNormalOrS2S() {
        // Asks the SDK for exactly one ad, because only the first element of the result is ever
        // used.
        KsScene.Builder builder = buildSceneBuilder();
        builder.adNum(1);
        if (params != null && params.getBannerContainer() != null) {
            int width = params.getBannerContainer().getWidth();
            // Before layout, getWidth returns 0, so an unmeasured container leaves the scene
            // without a width instead of passing 0.
            if (width != 0) {
                builder.width(width);
            }
        }
        // The builder is filled in before the wait, so the width used is the one measured at this
        // call, not at the moment the SDK becomes ready.
        runWhenSdkReady(() -> loadFeedAd(builder));
    }

    private void loadFeedAd(KsScene.Builder builder) {
        KsAdSDK.getLoadManager()
                .loadConfigFeedAd(builder.build(), new KsLoadManager.FeedAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + msg);
                        // An SDK error and an empty result both fall back through loadNext and
                        // loadFailStat. The failure text here is the code and the message joined
                        // together.
                        loadNext();
                        loadFailStat(code + StringDecoder.decode("") + msg);
                    }

                    @Override
                    public void onFeedAdLoad(@Nullable List<KsFeedAd> feedAdEntityList) {
                        LogUtils.loge(AD_LOG_TAG, StringDecoder.decode(""));
                        // A null list, an empty list or a null first element is treated as a load
                        // failure, and feedAd keeps its previous value.
                        if (feedAdEntityList == null || feedAdEntityList.size() <= 0 || feedAdEntityList.get(0) == null) {
                            loadNext();
                            loadFailStat(StringDecoder.decode(""));
                            return;
                        }
                        feedAd = feedAdEntityList.get(0);
                        // Video sound is switched off for each accepted feed ad before it can be
                        // shown.
                        feedAd.setVideoSoundEnable(false);
                        feedAd.setAdInteractionListener(feedInteractionListener);
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                    }
                });
    }

    @Override
    protected void doShow(Activity activity) {
        // Returns when nothing is loaded, no Activity or container is available, or the feed view
        // already has a parent. The parent check prevents re-adding an attached View, which
        // addView would reject.
        if (feedAd == null || activity == null || feedAd.getFeedView(activity).getParent() != null||params == null||params.getBannerContainer() == null) {
            return;
        }
        feedAd.setAdInteractionListener(feedInteractionListener);
            params.getBannerContainer().addView(feedAd.getFeedView(activity));

    }

    /**
     * Built once by the initializer below and shared by load and show, so events from the same ad
     * always reach this object.
     */
    private KsFeedAd.AdInteractionListener feedInteractionListener;

    {
        feedInteractionListener = new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onDislikeClicked() {
                // A dislike tap is passed to adListener as onAdClosed, the only close signal this
                // listener sends.
                LogUtils.logi(AD_LOG_TAG, StringDecoder.decode(""));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            // Download tip dialog events are accepted and ignored.
            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        };
    }

    @Override
    protected Object getAdvertisersInformation() throws Throwable {
        // Unlike the draw and splash loaders, the reflected field is cast straight to AdInfo and
        // returned, with no template list to unwrap. If the field is missing, getDeclaredField
        // throws NoSuchFieldException.
        Field field = feedAd.getClass().getDeclaredField(StringDecoder.decode(""));
        field.setAccessible(true);
        return (AdInfo) field.get(feedAd);
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Always true, so eCPM calculation is declared supported for feed ads.
        return true;
    }


}
