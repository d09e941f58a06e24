/*
 * Gives a caller a small coin and user-info API and turns account events into ISceneAdObserver
 * callbacks. The constructor registers with the default EventBus and looks up IUserService.
 * Requests go to that service without callbacks, so outcomes reach this class only through
 * handleEvent. onDestroy must be called to unregister; otherwise the bus keeps delivering to, and
 * holding, this instance.
 */
package com.obraren.sceneadsdk.adcore.core;

import runtime.text.decode.StringDecryptor;

import android.content.Context;

import com.obraren.sceneadsdk.base.common.account.AccountEvent;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ServiceLocator;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneAdFacade {

	private Context context;
	private ISceneAdObserver observer;
	private IUserService userService;

	public SceneAdFacade(Context context, ISceneAdObserver observer) {
		this.context = context;
		this.observer = observer;
		EventBus.getDefault().register(this);
		userService = ServiceLocator.getService(IUserService.class);
	}

	public void addCoin(int num, int timer, String slotKey) {
		userService.addCoin(num, timer, slotKey, null);
	}

	public void getUserInfo() {
		userService.getUserInfoFromNet(null);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(AccountEvent event) {
		if (event == null) {
			return;
		}
		if (observer == null) {
			return;
		}
		int what = event.getWhat();
		LogUtils.logd(null, StringDecryptor.decrypt("") + what);

		// Each code casts getData differently: 2, 12 and 22 expect a UserInfoBean, and 13 expects
		// a String message. Any other code is ignored.
		switch (what) {
			case 2:
				observer.userStateReturned((UserInfoBean) event.getData());
				break;
			case 12:
				UserInfoBean userInfoBean = (UserInfoBean) event.getData();
				// Reports the awarded amount first, then the new total coin balance.
				observer.onAddCoinSucceed(userInfoBean.getAwardCoin());
				observer.onCoinChanged(userInfoBean.getUserCoin());
				break;
			case 13:
				observer.onAddCoinFailed((String) event.getData());
				break;
			case 22:
				observer.onMinusCoinSucceed();
				// After a successful subtraction, reports the new total from the event's
				// UserInfoBean.
				observer.onCoinChanged(((UserInfoBean) event.getData()).getUserCoin());
				break;
			case 23:
				observer.onMinusCoinFailed();
				break;
			default:
				break;
		}
	}

	public void minusCoin(int num, int timer, String slotKey) {
		userService.subtractCoin(num, timer, slotKey);
	}

	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}

}
