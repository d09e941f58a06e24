/*
 * Full-screen reward dialog that picks one of three RewardPage types from an
 * AdModuleExcitationBean and acts as that page's RewardDialogCallback. Callers pass the bean and
 * the autoPop flag through show, and the dialog stores them before showing. Dialog.onCreate then
 * builds the page, sets it as content, binds the bean to it and widens the window. The page calls
 * back to close the dialog, finish the host activity or open a link.
 */
package com.obraren.sceneadsdk.adcore.base.views;

import runtime.text.decode.StringDecryptor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.obraren.sceneadsdk.adcore.ad.reward_download.view.CustomDialog;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;
import com.obraren.sceneadsdk.BouncedStylePage;
import com.obraren.sceneadsdk.NoAwardPage;
import com.obraren.sceneadsdk.RewardDialogCallback;
import com.obraren.sceneadsdk.RewardPage;
import com.obraren.sceneadsdk.AwardPage;
import com.obraren.sceneadsdk.statistics.StatisticsManager;
import com.obraren.sceneadsdk.utils.StatusBarUtil;

public class DayRewardDialog extends CustomDialog implements RewardDialogCallback {

	private AdModuleExcitationBean excitationBean;
	private boolean autoPop;

	public DayRewardDialog(Context context) {
		super(context);
		// Back presses and outside taps do not close it; closing goes through requestClose or
		// finishPage.
		setCancelable(false);
	}

	private RewardPage createContentPage(AdModuleExcitationBean excitationBean) {
		// A null bean, or one with at least one usable award, gets AwardPage. With zero usable
		// awards, bouncedStyle 1 gets BouncedStylePage and every other value gets NoAwardPage.
		if (excitationBean == null || excitationBean.getUsableAwardCount() > 0) {
			return new AwardPage(getContext(), null, this);
		}
		int bouncedStyle = excitationBean.getBouncedStyle();
		if (bouncedStyle == 1) {
			return new BouncedStylePage(getContext(), null, this);
		}
		// 剩下的是不可领取奖励页面
		return new NoAwardPage(getContext(), null, this);
	}

	/**
	 * 将Dialog设置为全屏显示
	 */
	private void applyFullScreen() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// StatusBarUtil runs on the window before the MATCH_PARENT attributes are applied.
		StatusBarUtil.translateDialog(window);
		window.setAttributes(params);
	}

	@Override
	public void finishPage() {
		// Ends the host activity rather than just this dialog.
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void handleJump(String link) {
		if (TextUtils.isEmpty(link)) {
			return;
		}
		// The link gets enter-from parameters added by StatisticsManager before AdCoreEnv opens
		// it; a null or empty link does nothing.
		String newLink = StatisticsManager.addEnterFromToLaunchParam(link,
				StringDecryptor.decrypt(""),
				StringDecryptor.decrypt(""));
		AdCoreEnv.launchPage(getContext(), newLink);
	}

	@Override
	public boolean isAutoPop() {
		return autoPop;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the bean that show stored, so show(data, autoPop) must be the entry point; Dialog
		// runs onCreate only on the first show.
		AdModuleExcitationBean excitationBean = this.excitationBean;
		RewardPage rewardPage = createContentPage(excitationBean);
		setContentView(rewardPage.getView());
		rewardPage.bindData(excitationBean);
		applyFullScreen();
	}

	@Override
	public void requestClose() {
		dismiss();
	}

	public void show(AdModuleExcitationBean data) {
		show(data, false);
	}

	public void show(AdModuleExcitationBean data, boolean autoPop) {
		this.excitationBean = data;
		this.autoPop = autoPop;
		// The fields are set before super.show because that call is what triggers onCreate.
		super.show();
	}

}
