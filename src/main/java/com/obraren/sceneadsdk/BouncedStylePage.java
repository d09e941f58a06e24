/*
 * Sets the shared reward page's message to a fixed bounced-style text and ignores the bean, so a
 * null bean is fine.
 */
package com.obraren.sceneadsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

/**
 * The reward page of bounced style 1 when no awards are left.
 */
public class BouncedStylePage extends RewardPage {

    public BouncedStylePage(Context context, ViewGroup parent, RewardDialogCallback callback) {
        super(context, parent, callback);
    }

    @Override
    public void bindData(AdModuleExcitationBean excitationBean) {
        messageView.setText(R.string.scenesdk_reward_bounced);
    }
}
