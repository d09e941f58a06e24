/*
 * Each call to render builds a new full-screen layout for one native ad. The layout is a black
 * FrameLayout holding the ad's video view at full size. A vertical panel pinned to its bottom
 * stacks the title, the description and a rounded button. The root is added to the container given
 * at construction, and only then is the ad asked to register the container and the button. The
 * button and text colours are read from the fields while render builds the button, so the setters
 * must run before render.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.utils.common.ViewUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;

/**
 * The full-screen video style of a native ad: its video fills the container, its title, description and button
 * lie at the bottom, and the button's clicks are the ad's.
 */
public class VideoDrawStyle implements INativeAdRender {

    private final Context context;

    private final ViewGroup container;

    /**
     * One entry gives a solid fill, while two or more give a left-to-right gradient; see fill.
     */
    private int[] btnBackgroundColors = {0xFF2F6BFF, 0xFF1A47C8};

    private int btnTextColor = Color.WHITE;

    public VideoDrawStyle(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Stores the array itself, which must be non-null when render runs because fill reads its
     * length.
     */
    public void setBtnBackgroundColors(int[] btnBackgroundColors) {
        this.btnBackgroundColors = btnBackgroundColors;
    }

    public void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    @Override
    public void render(NativeAd<?> nativeAd) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        View video = nativeAd.getAdvancedView();
        // With no video view, the black root stays empty behind the text panel.
        if (video != null) {
            // A View can have only one parent, and addView throws if the child already has one, so
            // the video is detached first.
            ViewUtils.removeParent(video);
            root.addView(video, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        int padding = PxUtils.dip2px(16);
        info.setPadding(padding, padding, padding, padding);
        info.addView(text(nativeAd.getTitle(), Color.WHITE, 18));
        info.addView(text(nativeAd.getDescription(), Color.LTGRAY, 14));
        Button button = new Button(context);
        button.setText(nativeAd.getBtnText());
        button.setTextColor(btnTextColor);
        button.setBackground(buttonBackground());
        // The button is full width and 44 dp high, so the 22 dp corner radius in fill gives it
        // fully round ends.
        info.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, PxUtils.dip2px(44));
        root.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This is the last step, so the views passed in are already attached inside the container
        // when the ad registers them.
        nativeAd.registerView(container, button);
    }

    private TextView text(String value, int color, int sizeSp) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextColor(color);
        // TextView.setTextSize(float) takes scaled pixels, so 18 means 18 sp.
        text.setTextSize(sizeSp);
        return text;
    }

    /**
     * The button's colours, dimmed while it is pressed.
     */
    private Drawable buttonBackground() {
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state. If the empty set were added first, the pressed look would never show.
        StateListDrawable states = new StateListDrawable();
        // Each state gets its own drawable from fill, so setAlpha here dims only the pressed one.
        GradientDrawable pressed = fill();
        // 0x99 is 153 of 255, about 60 percent opaque.
        pressed.setAlpha(0x99);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, fill());
        return states;
    }

    private GradientDrawable fill() {
        GradientDrawable fill = new GradientDrawable();
        fill.setCornerRadius(PxUtils.dip2px(22));
        if (btnBackgroundColors.length == 1) {
            fill.setColor(btnBackgroundColors[0]);
        } else {
            fill.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            fill.setColors(btnBackgroundColors);
        }
        return fill;
    }
}
