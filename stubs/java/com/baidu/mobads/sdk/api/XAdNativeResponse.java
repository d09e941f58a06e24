package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in (see MobadsSdk): a native ad made of its code id, an image ad or a video ad (style 37). It is exposed
 * once its views are registered and is clicked through them.
 */
public class XAdNativeResponse extends BiddingAd implements NativeResponse {

    private static final int IMAGE_STYLE = 0;

    private static final int VIDEO_STYLE = 37;

    private final String codeId;

    private final boolean video;

    XAdNativeResponse(String codeId, boolean video) {
        this.codeId = codeId;
        this.video = video;
    }

    @Override
    public String getTitle() {
        return "ad " + codeId;
    }

    @Override
    public String getDesc() {
        return "description of ad " + codeId;
    }

    @Override
    public String getIconUrl() {
        return "https://ad.invalid/" + codeId + "-icon.png";
    }

    @Override
    public String getImageUrl() {
        return "https://ad.invalid/" + codeId + ".png";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    @Override
    public String getBrandName() {
        return "brand " + codeId;
    }

    @Override
    public String getBaiduLogoUrl() {
        return "https://ad.invalid/logo.png";
    }

    @Override
    public String getVideoUrl() {
        return video ? "https://ad.invalid/" + codeId + ".mp4" : null;
    }

    @Override
    public int getDuration() {
        return video ? 15 : 0;
    }

    @Override
    public int getStyleType() {
        return video ? VIDEO_STYLE : IMAGE_STYLE;
    }

    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        listener.onADExposed();
    }

    /**
     * The impression notice goes to the network's server, which the stand-in doesn't have.
     */
    @Override
    public void recordImpression(View view) {
    }

    /**
     * The stand-in's video has no material to fetch.
     */
    public void preloadVideoMaterial() {
    }
}
