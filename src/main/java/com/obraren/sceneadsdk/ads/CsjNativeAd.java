/*
 * Adapts an openadsdk native ad to the SDK's NativeAd model, exposing its title, texts, images and
 * app flag to renderers. The public single-view doRegister checks reflectively for a list-based
 * registration method on NativeAd. If that method is absent it wraps the view in a one-element
 * list and calls the list overload. The list overload registers the layout and views with the
 * library and forwards click and show callbacks to the base notify methods. It also attaches a
 * download listener tied to the owning loader.
 */
package com.obraren.sceneadsdk.ads;

import security.text.decode.StringDecryptor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.csjcore.R;

import java.util.ArrayList;
import java.util.List;

public class CsjNativeAd extends NativeAd<TTNativeAd> {

    /**
     * Kept so download events from this ad can be reported against the loader that produced it.
     */
    private AdLoader adLoader;

    public CsjNativeAd(TTNativeAd nativeAdData, IAdListener adListener, AdLoader adLoader) {
        super(nativeAdData, adListener);
        this.adLoader = adLoader;
    }


    /**
     * If the lookup succeeds, this method registers nothing itself; it only falls back to the list
     * overload when the method is missing from NativeAd.
     */
    @Override
    public void doRegister(@NonNull ViewGroup nativeAdLayout, @NonNull View clickView) {
        boolean methodExists = false;
        String methodName = StringDecryptor.decrypt("");
        try {
            // Only the method's existence on NativeAd is checked, with the exact parameter types
            // ViewGroup and List; it is never invoked.
            NativeAd.class.getDeclaredMethod(methodName, ViewGroup.class, List.class);
            methodExists = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // 没有列表注册方法时，使用兼容模式
        if (!methodExists) {
            String msg = StringDecryptor.decrypt("");
            LogUtils.logw(null, msg);
            List<View> views = new ArrayList<>();
            views.add(clickView);
            doRegister(nativeAdLayout, views);
        }
    }

    @Override
    public String getSourceType() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public int getAdTag() {
        return R.drawable.sceneadsdk_module_csj_ad_tag;
    }

    @Override
    public View getAdvancedView() {
        return this.mNativeAdObj.getAdView();
    }

    @Override
    public String getBtnText() {
        String buttonText = this.mNativeAdObj.getButtonText();
        // An empty or null button label from the ad is replaced with a fixed default string.
        return TextUtils.isEmpty(buttonText) ? StringDecryptor.decrypt("") : buttonText;
    }

    @Override
    public String getDescription() {
        return this.mNativeAdObj.getDescription();
    }

    @Override
    public String getIconUrl() {
        TTImage icon = this.mNativeAdObj.getIcon();
        return icon != null ? icon.getImageUrl() : null;
    }

    @Override
    public List<String> getImageUrlList() {
        // The URL list is built once and cached in mImageUrlList, so later changes to the ad's
        // image list are not reflected. A null image list yields an empty list, not null.
        if (this.mImageUrlList == null) {
            this.mImageUrlList = new ArrayList();
            List<TTImage> imageList = this.mNativeAdObj.getImageList();
            if (imageList != null) {
                for (TTImage ttImage : imageList) {
                    this.mImageUrlList.add(ttImage.getImageUrl());
                }
            }
        }
        return this.mImageUrlList;
    }

    @Override
    public String getSource() {
        return this.mNativeAdObj.getSource();
    }

    @Override
    public String getTitle() {
        return this.mNativeAdObj.getTitle();
    }

    /**
     * Interaction type 4 is the one treated as an app ad; every other type reports false.
     */
    @Override
    public boolean isIsApp() {
        return this.mNativeAdObj.getInteractionType() == 4;
    }

    @Override
    protected void doRegister(@NonNull ViewGroup nativeAdLayout, @NonNull List<View> clickViewList) {
        // With no ad or no click views there is nothing to register, so the call returns quietly.
        if (this.mNativeAdObj == null || clickViewList == null || clickViewList.size() <= 0) {
            return;
        }

        // Without a layout, the first click view is used if it is itself a ViewGroup, otherwise
        // its parent. If neither applies, the layout stays null and is passed on as null.
        if (nativeAdLayout == null) {
            View view = clickViewList.get(0);
            if (view instanceof ViewGroup) {
                nativeAdLayout = (ViewGroup) view;
            } else if (view.getParent() != null) {
                nativeAdLayout = (ViewGroup) view.getParent();
            }
        }

        // The same views serve as both click and creative views; copies are made so the library
        // holds lists separate from the caller's.
        List clickViews = new ArrayList(clickViewList);
        List creativeViews = new ArrayList(clickViewList);
        // Set before registration so download events are already wired when interaction starts.
        this.mNativeAdObj.setDownloadListener(new AdDownloadListener(adLoader));
        this.mNativeAdObj.registerViewForInteraction(nativeAdLayout, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                notifyAdClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                notifyAdShow();
            }
        });
    }

    /**
     * Releases the ad itself, not just the view bindings, so this wrapper cannot be re-registered
     * afterwards. Exceptions from destroy are swallowed.
     */
    @Override
    public void unRegisterView() {
        try {
            this.mNativeAdObj.destroy();
        } catch (Exception e) {
        }
    }
}
