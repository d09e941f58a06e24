/*
 * Plain mutable settings that an app fills before a load and show. Every getter hands back the
 * stored reference, with no copy or check, and unset fields read null, 0 or false.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.view.ViewGroup;

/**
 * What the app sets for one ad position's load and show.
 */
public class AdWorkerParams {

    /**
     * Where banner, feed, native and splash ads are shown.
     */
    private ViewGroup bannerContainer;

    /**
     * The tip shown while a video ad plays.
     */
    private String videoTips;

    /**
     * The colours of the button of a full-screen video native ad (one, or a gradient), and of its text; 0 for the
     * default text colour.
     */
    private int[] drawVideoBtnColors;

    private int drawVideoBtnTextColor;

    /**
     * Whether a splash that shrinks into a small window animates into it.
     */
    private boolean shouldShowTTSplashAnim;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public String getVideoTips() {
        return videoTips;
    }

    public void setVideoTips(String videoTips) {
        this.videoTips = videoTips;
    }

    /**
     * Returns the stored array itself, so later edits made by the app through its own reference
     * show up here.
     */
    public int[] getDrawVideoBtnColors() {
        return drawVideoBtnColors;
    }

    public void setDrawVideoBtnColors(int[] drawVideoBtnColors) {
        this.drawVideoBtnColors = drawVideoBtnColors;
    }

    public int getDrawVideoBtnTextColor() {
        return drawVideoBtnTextColor;
    }

    public void setDrawVideoBtnTextColor(int drawVideoBtnTextColor) {
        this.drawVideoBtnTextColor = drawVideoBtnTextColor;
    }

    public boolean isShouldShowTTSplashAnim() {
        return shouldShowTTSplashAnim;
    }

    public void setShouldShowTTSplashAnim(boolean shouldShowTTSplashAnim) {
        this.shouldShowTTSplashAnim = shouldShowTTSplashAnim;
    }
}
