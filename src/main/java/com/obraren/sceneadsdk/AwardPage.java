/*
 * Puts the number of usable awards, read from the excitation bean, into the shared reward page's
 * message.
 */
package com.obraren.sceneadsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

/**
 * The reward page while awards are left: it shows how many.
 */
public class AwardPage extends RewardPage {

    public AwardPage(Context context, ViewGroup parent, RewardDialogCallback callback) {
        super(context, parent, callback);
    }

    @Override
    public void bindData(AdModuleExcitationBean excitationBean) {
        // A null bean shows a count of 0 instead of failing.
        int count = excitationBean == null ? 0 : excitationBean.getUsableAwardCount();
        messageView.setText(context.getString(R.string.scenesdk_reward_award_left, count));
    }
}
