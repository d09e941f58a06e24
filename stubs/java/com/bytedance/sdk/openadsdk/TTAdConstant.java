package com.bytedance.sdk.openadsdk;

/**
 * Stand-in (see TTAdSdk): the constants the SDK names.
 */
public interface TTAdConstant {

    /**
     * The scene a full-screen video is shown in.
     */
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
