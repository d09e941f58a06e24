package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in (see TTAdSdk): makes the loading object and the tokens of S2S bids.
 */
public class TTAdManager {

    private final String appId;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * A token for a bid on the slot's code id.
     */
    public String getBiddingToken(AdSlot slot, boolean express, int adType) {
        return appId + ":" + slot.getCodeId();
    }
}
