/*
 * Layout that plays a Lottie animation while attached, hides itself five seconds later, and
 * shrinks to fit when laid out smaller than 270×130 dp. onFinishInflate finds the animation and
 * title children and sets the animation source. onAttachedToWindow starts playback, posts
 * autoHideTask to the main thread and waits for one global layout to learn its measured size.
 * onDetachedFromWindow stops playback and removes the pending task. onFinishInflate has to run
 * before attach, because both window hooks use lottieView.
 */
package com.obraren.sceneadsdk.adcore.ad.view;

import runtime.text.decode.StringDecryptor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;

public class ShakeView extends LinearLayout {

    private LottieAnimationView lottieView;
    private TextView titleView;

    public ShakeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so scaling runs once per attach, on the first
                // layout pass that has real measured sizes.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LogUtils.logd(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + getMeasuredWidth()
                                + StringDecryptor.decrypt("") + getMeasuredHeight());
                scaleToFit(getMeasuredWidth(), getMeasuredHeight());
            }
        });
        lottieView.playAnimation();
        // autoHideTask fires 5000 ms after attach; removing it on detach keeps it from touching a
        // view that has already left the window.
        ThreadUtils.postMainDelayed(autoHideTask, 5000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        lottieView.cancelAnimation();
        ThreadUtils.removeMainCallbacks(autoHideTask);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtils.logd(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        lottieView = findViewById(R.id.lottie_anim_view);
        titleView = findViewById(R.id.tv_title);
        lottieView.setAnimation(StringDecryptor.decrypt(""));
    }

    private void scaleToFit(int width, int height) {
        final int min_width = PxUtils.dip2px(270);
        final int min_height = PxUtils.dip2px(130);
        // Returns only when both dimensions reach the minimum; one dimension that is too small is
        // enough to scale.
        if (width >= min_width && height >= min_height) {
            return;
        }
        float scaleX = width / (float) min_width;
        float scaleY = height / (float) min_height;
        // The smaller ratio keeps both dimensions inside the minimum box. For example, at width
        // 540 dp-equivalent and height 65, scaleX is 2, scaleY is 0.5, and scale becomes 0.5.
        float scale = Math.min(scaleX, scaleY);
        LogUtils.logd(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + scaleX
                        + StringDecryptor.decrypt("") + scaleY
                        + StringDecryptor.decrypt("") + scale
        );
        // lottie view的大小
        ViewGroup.LayoutParams params = lottieView.getLayoutParams();
        // The compound assignment multiplies as a float and narrows back to int, so a 200 px width
        // at scale 0.5 becomes 100 px.
        params.width *= scale;
        params.height *= scale;
        lottieView.setLayoutParams(params);
        // 整个View的缩放
        setScaleX(scale);
        setScaleY(scale);
    }

    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            lottieView.cancelAnimation();
            setVisibility(GONE);
        }
    };
}
