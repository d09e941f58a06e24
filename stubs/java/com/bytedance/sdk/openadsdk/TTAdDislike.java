package com.bytedance.sdk.openadsdk;

/**
 * Stand-in (see TTAdSdk): the user's dislike of an express ad, which closes it.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
