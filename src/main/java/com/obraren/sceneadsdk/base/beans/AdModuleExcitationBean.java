/*
 * Plain data holder with two int fields and their getters and setters; both read 0 until a setter
 * runs.
 */
package com.obraren.sceneadsdk.base.beans;

/**
 * The day's reward state that the reward dialog shows: the awards left and the style of the page when none are left.
 */
public class AdModuleExcitationBean {

    /**
     * Zero when no rewards are left, which is the case where bouncedStyle applies.
     */
    private int usableAwardCount;

    private int bouncedStyle;

    public int getUsableAwardCount() {
        return usableAwardCount;
    }

    public void setUsableAwardCount(int usableAwardCount) {
        this.usableAwardCount = usableAwardCount;
    }

    public int getBouncedStyle() {
        return bouncedStyle;
    }

    public void setBouncedStyle(int bouncedStyle) {
        this.bouncedStyle = bouncedStyle;
    }
}
