package com.bytedance.sdk.openadsdk;

/**
 * Stand-in (see TTAdSdk): an image of a native ad.
 */
public class TTImage {

    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
