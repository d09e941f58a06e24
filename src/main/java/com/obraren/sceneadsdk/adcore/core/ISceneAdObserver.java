/*
 * Coin and user-state callbacks: success hands over the new amount or the user info, while failure
 * hands over a message or nothing.
 */
package com.obraren.sceneadsdk.adcore.core;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;

/**
 * The app's observer of its user's coins, as SceneAdFacade hands them on.
 */
public interface ISceneAdObserver {

    void userStateReturned(UserInfoBean userInfoBean);

    void onAddCoinSucceed(int awardCoin);

    void onAddCoinFailed(String message);

    void onMinusCoinSucceed();

    void onMinusCoinFailed();

    void onCoinChanged(int userCoin);
}
