package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Stand-in for Lottie's animation view, an animation renderer that isn't rebuilt here: it shows the image its
 * layout gives and, while it plays, rocks that image from side to side. It renders no Lottie file.
 */
public class LottieAnimationView extends ImageView {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The Lottie file in the app's assets; the stand-in renders none.
     */
    public void setAnimation(String assetName) {
    }

    /**
     * Lottie plays the loaded composition here, but this stub rocks the image between -15 and 15
     * degrees every 150 ms until cancelled.
     */
    public void playAnimation() {
        Animation rock = new RotateAnimation(-15f, 15f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rock.setDuration(150L);
        rock.setRepeatCount(Animation.INFINITE);
        rock.setRepeatMode(Animation.REVERSE);
        startAnimation(rock);
    }

    public void cancelAnimation() {
        clearAnimation();
    }
}
