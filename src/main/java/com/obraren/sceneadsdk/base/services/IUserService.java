/*
 * Contract of the coin calls: reading the balance, adding coins and subtracting them.
 */
package com.obraren.sceneadsdk.base.services;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.net.NetCallback;

/**
 * The user's coins at the backend; each result is also posted on EventBus as an AccountEvent.
 */
public interface IUserService {

    void getUserInfoFromNet(NetCallback<UserInfoBean> callback);

    void addCoin(int coin, int timer, String slotKey, NetCallback<UserInfoBean> callback);

    /**
     * There is no callback here, so a caller learns the result from the posted AccountEvent.
     */
    void subtractCoin(int coin, int timer, String slotKey);
}
