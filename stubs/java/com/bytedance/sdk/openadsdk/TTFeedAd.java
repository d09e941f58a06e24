package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in (see TTAdSdk): a feed ad, a native ad of the feed.
 */
public class TTFeedAd extends TTNativeAd {

    TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }
}
