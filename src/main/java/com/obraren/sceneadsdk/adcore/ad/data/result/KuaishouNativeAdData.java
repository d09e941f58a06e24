/*
 * Adapts a Kuaishou KsNativeAd to the NativeAd material interface. The text and image getters read
 * straight from the Kuaishou object. Registering a view passes it to registerViewForInteraction,
 * whose click and show callbacks become the base class's notifyAdClick and notifyAdShow. The app
 * name serves as both title and source.
 */
package com.obraren.sceneadsdk.adcore.ad.data.result;

import app.strings.codec.StringDecryptor;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsNativeAd;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

import java.util.Collections;
import java.util.List;

/**
 * A Kuaishou native ad's material; its source type is the one the Kuaishou factory answers.
 */
public class KuaishouNativeAdData extends NativeAd<KsNativeAd> {

    public KuaishouNativeAdData(KsNativeAd nativeAd, IAdListener adListener) {
        super(nativeAd, adListener);
    }

    @Override
    public int getAdTag() {
        // Gives no tag drawable, which the base defines as 0.
        return 0;
    }

    @Override
    public View getAdvancedView() {
        // Null: this ad offers no view of its own.
        return null;
    }

    @Override
    public String getBtnText() {
        return mNativeAdObj.getActionDescription();
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getAppIconUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        return mNativeAdObj.getImageUrls();
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getAppName();
    }

    @Override
    public String getSourceType() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getAppName();
    }

    @Override
    public boolean isIsApp() {
        // Always reports that the ad is not an app ad.
        return false;
    }

    @Override
    public void unRegisterView() {
    }

    @Override
    protected void doRegister(@NonNull ViewGroup container, @NonNull View clickView) {
        // A single click view is wrapped in a one-element list so both register paths share the
        // same Kuaishou call.
        doRegister(container, Collections.singletonList(clickView));
    }

    @Override
    protected void doRegister(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        // Events go to whatever listener the base holds when they fire; a null one drops them.
        mNativeAdObj.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                notifyAdShow();
            }
        });
    }
}
