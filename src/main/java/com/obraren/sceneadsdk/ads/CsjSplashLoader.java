/*
 * Loads and shows an openadsdk splash ad and can optionally keep it as a small floating window
 * ("click eye") after the splash closes. Loading completes only when rendering succeeds; then the
 * ad is stored, onAdLoaded fires, and show, click and close callbacks are mapped onto the shared
 * listener. Load or render failure moves on to the next source. When useIcon is set, the ad slot
 * is sized to the banner container or screen, and doShow registers a ClickEyeListener. It also
 * hands the ad and views to the process-wide ClickEyeManager, whose showing flag and reset decide
 * what happens on close.
 */
package com.obraren.sceneadsdk.ads;

import security.text.decode.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 描述： 穿山甲开屏广告实现
 */
public class CsjSplashLoader extends CsjBaseLoader {
    // 穿山甲开屏广告
    private CSJSplashAd splashAd;
    // 小窗的监听器
    private ClickEyeListener clickEyeListener;
    /**
     * Shared singleton, assigned only in setupClickEye; it stays null when useIcon is off or the
     * show was skipped.
     */
    private ClickEyeManager clickEyeManager;

    /**
     * Read once from the position config, so one loader's behaviour cannot switch between the icon
     * mode and the plain splash.
     */
    private final boolean useIcon;

    public CsjSplashLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener listener, AdWorkerParams adParam, String sceneAdId) {
        super(context, adSource, positionConfigItem, listener, adParam, sceneAdId);
        useIcon = positionConfigItem.isUseIcon();
    }

    /**
     * All three arguments must be non-null, otherwise the small-window setup is skipped and
     * clickEyeManager stays unset.
     */
    private void setupClickEye(Activity act, CSJSplashAd splashAd, View addView) {
        if (act == null || splashAd == null || addView == null) {
            return;
        }
        clickEyeListener = new ClickEyeListener(act, splashAd, params.getBannerContainer(), addView, params.isShouldShowTTSplashAnim());
        splashAd.setSplashClickEyeListener(clickEyeListener);
        clickEyeManager = ClickEyeManager.getInstance();
        // The Activity's decor view is given to the manager together with the splash view, and the
        // manager is shared across loaders, so a later setup replaces this state.
        clickEyeManager.setSplashAd(splashAd, addView, act.getWindow().getDecorView());
    }

    /**
     * Called on close to record whether the small window is showing; in debug builds a toast also
     * appears when icon mode is on but nothing is showing.
     */
    private void logClickEyeState() {
        if (useIcon && clickEyeManager != null) {
            boolean show = clickEyeManager.isShowing();
            String msg = StringDecryptor.decrypt("") + show;
            LogUtils.logw(null, msg);
            if (AdCoreEnv.isDebug() && !show) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (!useIcon) {
            LogUtils.logd(null, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 载入广告前的初始化，主要是获取广告的尺寸和其他配置参数
     * <p>
     * 获取开屏广告的尺寸等参数，设置到广告插槽内对象内
     */
    protected AdSlot buildAdSlot() {
        // Only icon mode builds a custom slot; otherwise the base slot is used unchanged.
        AdSlot slot;
        if (useIcon) {
            // 初始化广告位设值
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setImageAcceptedSize(1080, 1920);
            ViewGroup bannerContainer = params.getBannerContainer();
            if (bannerContainer != null) {
                int width = bannerContainer.getWidth();
                int height = bannerContainer.getHeight();
                // A container not yet laid out reports 0 by 0, so the app screen size is used
                // instead. For example, a 1080 by 2200 container is sent as is, while 0 by 0 falls
                // back to the screen size. With no container at all, the 1080 by 1920 default set
                // above stays.
                if (width > 0 && height > 0) {
                    builder.setImageAcceptedSize(width, height);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }
            }

            // A bid token is attached only when one is present, so non-bidding loads build the
            // slot without it.
            if (!TextUtils.isEmpty(bidToken)) {
                builder.withBid(bidToken);
            }
            // Lets the base class add its shared settings before the slot is built.
            configureBuilder(builder);
            slot = builder.build();
        } else {
            slot = super.buildAdSlot();
        }
        return slot;
    }

    /**
     * Reads a named field one superclass above the runtime class and calls a named method on its
     * value; a missing field or method throws to the caller.
     */
    @Override
    protected JSONObject getAdvertisersInformation() throws Throwable {
        // 通过反射获取splashAd内部属性
        Field innerField = splashAd.getClass().getSuperclass().getDeclaredField(StringDecryptor.decrypt(""));
        innerField.setAccessible(true);
        Object innerAd = innerField.get(splashAd);
        Method method = innerAd.getClass().getDeclaredMethod(StringDecryptor.decrypt(""));
        // 获取广告主信息
        return (JSONObject) method.invoke(innerAd);
    }

    @Override
    protected void doShow(Activity act) {
        // Showing before a successful render, or without a container, is a silent no-op.
        if (splashAd == null || params == null || params.getBannerContainer() == null) {
            return;
        }

        // The splash view must be placed first, because setupClickEye reads getSplashView
        // afterwards.
        splashAd.showSplashView(params.getBannerContainer());
        if (useIcon) {
            LogUtils.logw(AD_LOG_TAG, StringDecryptor.decrypt(""));
            setupClickEye(act, splashAd, splashAd.getSplashView());
        } else {
            LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
        }
    }

    /**
     * 开屏广告小窗的状态监听
     */
    public static class ClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
        /**
         * Log tag shared by every instance of the listener.
         */
        private final static String logTag = StringDecryptor.decrypt("");

        /**
         * A soft reference keeps this listener from holding the Activity alive.
         */
        private SoftReference<Activity> activityRef;
        private CSJSplashAd splashAd;
        private ViewGroup container;
        private View view;
        /**
         * When false, the ready callback marks the manager as showing but never attaches the small
         * window.
         */
        private boolean showAnim = false;

        public ClickEyeListener(Activity act, CSJSplashAd splashAd,
                                ViewGroup container, View view, boolean showAnim) {
            super();
            activityRef = new SoftReference<>(act);
            this.splashAd = splashAd;
            this.container = container;
            this.view = view;
            this.showAnim = showAnim;
        }

        /**
         * 广告准备好进行展示的回调
         *
         * @param ad 开屏广告
         */
        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd ad) {
            // The manager is marked as showing before the attach attempt, even when that attempt
            // returns early.
            LogUtils.logd(logTag, StringDecryptor.decrypt(""));
            ClickEyeManager.getInstance().setShowing(true);
            showClickEyeWhenReady(ad);
        }

        /**
         * 开屏广告小窗 关闭点击事件回调
         */
        @Override
        public void onSplashClickEyeClose() {
            LogUtils.logd(logTag, StringDecryptor.decrypt(""));
            // Closing the small window clears the shared manager state so a later splash starts
            // fresh.
            ClickEyeManager.getInstance().reset();
        }

        /**
         * 开屏广告小窗点击事件回调
         */
        @Override
        public void onSplashClickEyeClick() {
            LogUtils.logd(logTag, StringDecryptor.decrypt(""));
        }

        private void showClickEyeWhenReady(final CSJSplashAd ad) {
            // Gives up if the Activity has been collected or the setup references are missing.
            if (activityRef.get() == null || splashAd == null || container == null) {
                return;
            }
            if (!showAnim) {
                return;
            }
            // The small window is shown only after the manager's animation ends, and the manager
            // is reset right after handing over to it.
            ClickEyeManager.getInstance().attachToContainer(view, container, new ClickEyeManager.AnimationCallback() {
                @Override
                public void onEnd() {
                    ad.showSplashClickEyeView(container);
                    ClickEyeManager.getInstance().reset();
                }

                @Override
                public void onStart(int animDuration) {
                }
            });
        }
    }

    /**
     * Reports this loader as a splash source to the shared base logic.
     */
    @Override
    protected AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }


    @Override
    protected void loadAfterInitNormalOrS2S() {
        // The slot is built at load time, so in icon mode the container size is measured at this
        // moment; the trailing 5000 argument is the load timeout, in milliseconds.
        AdSlot slot = buildAdSlot();

        // 拉取开屏广告信息
        createAdNative().loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Both load and render failures move on to the next source, so a render failure is
                // handled like a load failure.
                loadNext();
                loadFailStat(csjAdError.getCode() + StringDecryptor.decrypt("") + csjAdError.getMsg());
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            // Nothing happens on load success alone; the ad counts as loaded only once it has
            // rendered.
            @Override
            public void onSplashLoadSuccess() {

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                loadNext();
                loadFailStat(csjAdError.getCode() + StringDecryptor.decrypt("") + csjAdError.getMsg());
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                // The ad is stored before onAdLoaded, so a listener that calls show at once finds
                // it present.
                splashAd = csjSplashAd;
                fillStatisticsIds(splashAd.getMediaExtraInfo());
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                // 下载类广告
                if (splashAd.getInteractionType() == 4) {
                    splashAd.setDownloadListener(new AdDownloadListener(CsjSplashLoader.this));
                }
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        //关闭回调
                        LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt("") + closeType);
                        // Logged before the listener is told, so the small-window state is
                        // recorded as it was at close time.
                        logClickEyeState();
                        // 区分不同的关闭方法
                        if (closeType == 1) {
                            LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                        } else if (closeType == 2 || closeType == 4) {
                            LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                            if (adListener != null) {
                                adListener.onVideoFinish();
                            }
                        } else if (closeType == 3) {
                            LogUtils.logi(AD_LOG_TAG, StringDecryptor.decrypt(""));
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                        } else {
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                        }


                        // In icon mode, if no small window came up, the shared manager is reset so
                        // stale views are not kept.
                        boolean showing = ClickEyeManager.getInstance().isShowing();
                        if (useIcon && !showing) {
                            ClickEyeManager.getInstance().reset();
                        }
                    }
                });
            }

        }, 5000);
    }

    @Override
    protected String getBiddingToken() {
        // The boolean and the 3 are passed through to the library unchanged.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 3);
    }

    /**
     * Returns null until a render has succeeded.
     */
    @Override
    protected Object getReflectionTarget() {
        return splashAd;
    }
}
