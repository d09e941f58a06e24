/*
 * Shown when no awards are left: sets a fixed message resource and ignores the bean, which may be
 * null.
 */
package com.obraren.sceneadsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

/**
 * The reward page when no awards are left.
 */
public class NoAwardPage extends RewardPage {

    public NoAwardPage(Context context, ViewGroup parent, RewardDialogCallback callback) {
        super(context, parent, callback);
    }

    @Override
    public void bindData(AdModuleExcitationBean excitationBean) {
        messageView.setText(R.string.scenesdk_reward_no_award);
    }
}
