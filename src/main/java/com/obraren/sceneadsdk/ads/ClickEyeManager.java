/*
 * Singleton that shrinks a splash ad's click-eye view into a small floating window near a lower
 * screen corner. setSplashAd must run first: it keeps the ad through a soft reference, records the
 * container size as a fallback and works out the eye size. attachToContainer then moves the view
 * into the given container and animates its scale and position to the corner. When the animation
 * ends, it puts the view inside a wrapper FrameLayout of eye size placed at the same offset. The
 * showing flag is only stored for callers, and reset drops the ad and view references.
 */
package com.obraren.sceneadsdk.ads;

import text.crypto.strings.StringDecryptor;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;

import java.lang.ref.SoftReference;

public class ClickEyeManager {

    private static final String TAG = StringDecryptor.decrypt("");
    private static volatile ClickEyeManager instance;

    /**
     * Default settings are a 16dp side margin, a 100dp bottom margin, right alignment and a 300 ms
     * animation.
     */
    private ClickEyeManager() {
        Application application = AdCoreEnv.getApplication();
        marginX = DisplayUtils.dpToPx(application, 16);
        marginY = DisplayUtils.dpToPx(application, 100);
        alignment = 1;
        animDuration = 300;
    }

    private int eyeWidth, eyeHeight;
    /**
     * Uses the ad's own eye size in dp when it gives one. Otherwise the width is 30% of the
     * shorter screen side at a 9:16 ratio: a 1080 px side gives a width of 324 and a height of
     * round(5184 / 9f) = 576.
     */
    private void updateEyeSize(Context application) {
        int min = Math.min(DisplayUtils.getScreenWidth(application), DisplayUtils.getScreenHeight(application));
        if (splashAd != null && splashAd.get() != null && splashAd.get().getSplashClickEyeSizeToDp()!=null){
            eyeWidth = DisplayUtils.dpToPx(application, splashAd.get().getSplashClickEyeSizeToDp()[0]);
            eyeHeight = DisplayUtils.dpToPx(application, splashAd.get().getSplashClickEyeSizeToDp()[1]);
        }else {
            eyeWidth = Math.round(min * 0.3f);
            eyeHeight = Math.round(eyeWidth * 16 / 9f);
        }
    }

    private SoftReference<CSJSplashAd> splashAd;

    private View clickEyeView;

    private int[] location = new int[2];  //记录眼睛view初始位置
    /**
     * Used by attachToContainer when the container reports a width or height of 0, such as before
     * layout.
     */
    private int anchorWidth;//记录创建ClickEyeView时的容器大小
    private int anchorHeight;

    private int marginX;
    private int marginY;
    //0：靠左，1：靠右
    private int alignment;
    private int animDuration;

    private boolean showing = false;

    /**
     * The volatile field and the second check inside the lock make sure only one instance is ever
     * built.
     */
    public static ClickEyeManager getInstance() {
        if(instance == null) {
            synchronized (ClickEyeManager.class) {
                if(instance == null) {
                    instance = new ClickEyeManager();
                }
            }
        }
        return instance;
    }

    public interface AnimationCallback {
        void onStart(int animDuration);

        void onEnd();
    }

    /**
     * 吸附过程：
     * <br> 1、缩小开屏ClickEyeView至眼睛大小
     * <br> 2、从原来的地方移动到指定位置
     * <br> 3、从父容器中分离出来并缩放至初始大小
     */
    public ViewGroup attachToContainer(final View view,final ViewGroup container, final AnimationCallback callback) {
        // Returns null without moving anything when either argument is null.
        if(view == null || container == null) {
            return null;
        }

        Context context = container.getContext();
        final int fromWidth = view.getWidth();
        final int fromHeight = view.getHeight();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        if(containerWidth == 0) {
            containerWidth = anchorWidth;
        }
        if(containerHeight == 0) {
            containerHeight = anchorHeight;
        }

        final int toWidth = eyeWidth;
        final int toHeight = eyeHeight;


        // The scale is relative to the view's current size, so the scaled view ends at exactly
        // eyeWidth by eyeHeight.
        final float targetScaleX = toWidth / (float)fromWidth;
        final float targetScaleY = toHeight / (float)fromHeight;
        // Example for right alignment: a 1080 px container, a 48 px margin and a 324 px eye give x
        // = 708; a 1920 px height, a 300 px margin and a 576 px eye give y = 1044.
        final float targetTranslationX = alignment == 0
                ? marginX
                : containerWidth - marginX - toWidth;
        final float targetTranslationY = containerHeight - marginY - toHeight;

        //先从原父容器中移除
        ViewUtils.removeParent(view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromWidth, fromHeight);
        container.addView(view,params);
        final FrameLayout wrapper = new FrameLayout(context);
        // A top-left pivot makes the shrunk view's corner land on the x and y target, which
        // matches where the wrapper is placed later.
        view.setPivotX(0);
        view.setPivotY(0);
        view.animate()
                .scaleX(targetScaleX)
                .scaleY(targetScaleY)
                .x(targetTranslationX)
                .y(targetTranslationY)
                .setInterpolator(new OvershootInterpolator(0f))
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(callback != null) {
                            callback.onStart(animDuration);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewUtils.removeParent(view); //动画结束后从container移除
                        // Scale and position are reset so the view fills the wrapper at normal
                        // size. The wrapper, sized to the eye and moved to the same offset, then
                        // looks just like the last animation frame.
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.setX(0f);
                        view.setY(0f);

                        wrapper.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(eyeWidth, eyeHeight);
                        container.addView(wrapper, params);
                        wrapper.setTranslationX(targetTranslationX);
                        wrapper.setTranslationY(targetTranslationY);

                        if(callback != null) {
                            callback.onEnd();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        // The wrapper is returned at once but stays empty and detached until the animation ends.
        return wrapper;
    }

    public void reset() {
        // Anchor and eye sizes are kept, so a later attach without setSplashAd reuses them.
        splashAd = null;
        clickEyeView = null;
    }

    /**
     * 记录开屏点睛广告ClickEyeView以及容器大小
     */
    public void setSplashAd(CSJSplashAd splashAd, View clickEyeView, View container) {
        // The soft reference lets the ad be reclaimed under memory pressure, which is why
        // updateEyeSize checks get() for null.
        this.splashAd = new SoftReference<>(splashAd);
        this.clickEyeView = clickEyeView;
        clickEyeView.getLocationOnScreen(location);
        anchorWidth = container.getWidth();
        anchorHeight = container.getHeight();
        // The eye size is computed only here, so before the first call eyeWidth and eyeHeight are
        // 0.
        updateEyeSize(AdCoreEnv.getApplication());
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }
}
