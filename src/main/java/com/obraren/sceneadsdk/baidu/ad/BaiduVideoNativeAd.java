/*
 * Wraps a Baidu NativeResponse as the SDK's NativeAd, supplying its title, text, images, logo and
 * button text, plus a lazily built XNativeView for video. Registration hands the click views to
 * Baidu and turns its exposure and click callbacks into notifyAdShow and notifyAdClick. The
 * single-view register forwards to the list version when NativeAd does not declare that method
 * itself.
 */
package com.obraren.sceneadsdk.baidu.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.baiducore.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import strings.cipher.runtime.StringDecryptor;

public class BaiduVideoNativeAd extends NativeAd<NativeResponse> {
    private Context context;
    /**
     * 高级视图
     */
    private XNativeView nativeView;

    public BaiduVideoNativeAd(Context context, NativeResponse nativeAdObj,
                          IAdListener adListener) {
        super(nativeAdObj, adListener);
        this.context = context;
    }

    @Override
    public int getAdTag() {
        return R.mipmap.sceneadsdk_module_baidu_ad_logo;
    }

    @Override
    public String getAdTagUrl() {
        return mNativeAdObj.getBaiduLogoUrl();
    }

    @Override
    public View getAdvancedView() {
        // Built once and reused, so repeated calls return the same view. It renders with a thin
        // gray progress bar on a black background.
        if (null == nativeView) {
            nativeView = new XNativeView(context);
            nativeView.setShowProgress(true);
            nativeView.setProgressBarColor(Color.GRAY);
            nativeView.setProgressBackgroundColor(Color.BLACK);
            nativeView.setProgressHeightInDp(1);
            nativeView.setNativeItem(mNativeAdObj);
            nativeView.render();
        }

        return nativeView;
    }

    @Override
    public String getBtnText() {
        // isIsApp is true only for action type 2, which picks the download text; every other type
        // gets the detail text.
        int textResId = isIsApp() ? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return AdCoreEnv.getAppContext().getResources().getString(textResId);
    }

    @Override
    public String getDescription() {
        return mNativeAdObj.getDesc();
    }

    @Override
    public String getIconUrl() {
        return mNativeAdObj.getIconUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        // Filled on the first call and then cached. A single image URL takes priority; otherwise
        // the multi-picture list is copied. With neither, the list is empty and stays empty.
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();
            if (!TextUtils.isEmpty(mNativeAdObj.getImageUrl())) {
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

    @Override
    protected void doRegister(@NonNull ViewGroup viewGroup, @NonNull List<View> clickViews) {
        if (null == mNativeAdObj) {
            return;
        }

        // No click views means no registration at all, so no exposure or click is ever reported.
        if (clickViews == null || clickViews.size() <= 0) {
            return;
        }

        // A null group is replaced by the first click view if that view is a group, otherwise by
        // its parent. If the view has no parent, viewGroup stays null and is passed on as null.
        if (viewGroup == null) {
            View view = clickViews.get(0);
            if (view instanceof ViewGroup) {
                viewGroup = (ViewGroup) view;
            } else if (view.getParent() != null) {
                viewGroup = (ViewGroup) view.getParent();
            }
        }

        // A final copy for the listener, so the impression is recorded on the same container that
        // was registered.
        final View target = viewGroup;
        // clickViews is given for both of Baidu's click-view lists.
        mNativeAdObj.registerViewForInteraction(viewGroup, clickViews, clickViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                LogUtils.logw(null, StringDecryptor.decrypt(""));
                mNativeAdObj.recordImpression(target);
                notifyAdShow();
            }

            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onAdClick() {
                LogUtils.logw(null, StringDecryptor.decrypt(""));
                notifyAdClick();
            }

            @Override
            public void onAdUnionClick() {

            }
        });
    }

    @Override
    protected void doRegister(@NonNull ViewGroup viewGroup, @NonNull View clickView) {
        boolean hasMethod = false;

        // 基类未声明列表版 doRegister 时，手动转调列表版
        try {
            // Looks up a method declared directly on NativeAd under a fixed name with (ViewGroup,
            // List) parameters. If it is found, this override does nothing more. If not, the stack
            // trace is printed and clickView is forwarded as a one-item list.
            NativeAd.class.getDeclaredMethod(StringDecryptor.decrypt(""), ViewGroup.class, List.class);
            hasMethod = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (!hasMethod) {
            LogUtils.logw(null, StringDecryptor.decrypt(""));

            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            doRegister(viewGroup, clickViews);
        }
    }
}
