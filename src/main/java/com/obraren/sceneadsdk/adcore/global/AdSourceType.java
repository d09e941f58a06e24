/*
 * Constants only; ordinal() follows the declared order, FEED 0 through OTHER 6.
 */
package com.obraren.sceneadsdk.adcore.global;

/**
 * The kind of ad a loader delivers.
 */
public enum AdSourceType {
    FEED, REWARD_VIDEO, SPLASH, INTERACTION, BANNER, FULL_VIDEO, OTHER
}
