/*
 * Adapts a Baidu native ad response to the shared NativeAd contract for image-and-text ads with no
 * video view. Getters read from the wrapped NativeResponse, and the image list is built once and
 * cached. Tracking runs from doRegister: the single-view form may forward to the list form. The
 * list form registers the container and click views with the Baidu SDK and relays click and
 * exposure to notifyAdClick and notifyAdShow.
 */
package com.obraren.sceneadsdk.baidu.ad;

import app.strings.codec.StringDecryptor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.baiducore.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度原生广告封装，不提供视频视图
 */
public class BaiduSimpleNativeAd extends NativeAd<NativeResponse> {

    public BaiduSimpleNativeAd(NativeResponse nativeAdObj, IAdListener adListener) {
        super(nativeAdObj, adListener);
    }

    @Override
    public int getAdTag() {
        return R.mipmap.sceneadsdk_module_baidu_ad_logo;
    }

    @Override
    public String getAdTagUrl() {
        return mNativeAdObj.getBaiduLogoUrl();
    }

    /**
     * Always null: this wrapper never supplies a video or custom view, even when the response has
     * video.
     */
    @Override
    public View getAdvancedView() {
        return null;
    }

    /**
     * Action type 2 selects the download label and any other type the detail label, read from
     * application resources.
     */
    @Override
    public String getBtnText() {
        int resId = isIsApp() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return AdCoreEnv.getApplication().getResources().getString(resId);
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getDesc();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconUrl();
    }

    /**
     * Built on the first call and cached in the inherited field. A non-empty main image gives a
     * one-item list; otherwise all multi-picture URLs are copied. With neither, an empty list is
     * cached, not null.
     */
    @Override
    public List<String> getImageUrlList() {
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();

            if (!TextUtils.isEmpty(mNativeAdObj.getImageUrl())) { //直接判断是否有图片素材
                mImageUrlList.add(mNativeAdObj.getImageUrl());
            } else if (mNativeAdObj.getMultiPicUrls() != null && mNativeAdObj.getMultiPicUrls().size() > 0) {
                mImageUrlList.addAll(mNativeAdObj.getMultiPicUrls());
            }
        }

        return mImageUrlList;
    }

    @Override
    public String getSource() {
        return mNativeAdObj.getBrandName();
    }

    @Override
    public String getSourceType() {
        return StringDecryptor.decrypt("");
    }

    @Override
    public String getTitle() {
        return mNativeAdObj.getTitle();
    }

    @Override
    public boolean isIsApp() {
        return mNativeAdObj.getAdActionType() == 2;
    }

    @Override
    public void unRegisterView() {

    }

    /**
     * Only when reflection fails to find the named (ViewGroup, List) method on NativeAd does this
     * wrap clickView in a single-item list and call the list overload. A successful lookup ends
     * the call with no registration here.
     */
    @Override
    protected void doRegister(@NonNull ViewGroup advanceContainer, @NonNull View clickView) {
        boolean hasMethod = true;
        try {
            NativeAd.class.getDeclaredMethod(StringDecryptor.decrypt(""), ViewGroup.class, List.class);
        } catch (NoSuchMethodException e) {
            hasMethod = false;
            e.printStackTrace();
        }

        //父类找不到列表版的注册方法时，改为用列表方式注册
        if (!hasMethod) {
            LogUtils.logw(null, StringDecryptor.decrypt(""));
            List<View> list = new ArrayList<>();
            list.add(clickView);
            doRegister(advanceContainer, list);
        }

    }

    /**
     * Does nothing without a response or with an empty click list. With no container given, it
     * uses the first click view if that view is a ViewGroup, otherwise its parent, otherwise null.
     * The one list serves as both click and creative views.
     */
    @Override
    protected void doRegister(@NonNull final ViewGroup advanceContainer, @NonNull final List<View> clickViews) {
        if (mNativeAdObj == null || clickViews == null || clickViews.size() <= 0) {
            return;
        }
        //未传容器时，取第一个点击视图本身或其父视图作为容器
        final ViewGroup containerView;
        if (advanceContainer == null) {
            View view = clickViews.get(0);
            if (view instanceof ViewGroup) {
                containerView = (ViewGroup) view;
            } else if (view.getParent() != null) {
                containerView = (ViewGroup) view.getParent();
            } else {
                containerView = null;
            }
        } else {
            containerView = advanceContainer;
        }

        this.mNativeAdObj.registerViewForInteraction(containerView, clickViews, clickViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                LogUtils.logw(null, StringDecryptor.decrypt(""));
                notifyAdClick();
            }

            // The impression is recorded on the container first, then the base class is told the
            // ad was shown.
            @Override
            public void onADExposed() {
                LogUtils.logw(null, StringDecryptor.decrypt(""));
                mNativeAdObj.recordImpression(containerView);
                notifyAdShow();
            }

            // The remaining callbacks are empty, so only clicks and exposures reach the listener.
            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onAdUnionClick() {

            }
        });
    }
}
