package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/**
 * Stand-in (see MobadsSdk): a native ad's material, and the registration of the views it is shown in.
 */
public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getBrandName();

    String getBaiduLogoUrl();

    String getVideoUrl();

    int getDuration();

    int getStyleType();

    /**
     * 2 for an app to download, 1 for a page to open.
     */
    int getAdActionType();

    String getECPMLevel();

    void biddingSuccess(String ecpmLevel);

    void biddingFail(String reason);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void recordImpression(View view);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
