/*
 * Mutable data holder that UserService fills from a backend reply with fastjson, through its
 * setters.
 */
package com.obraren.sceneadsdk.base.common.account;

/**
 * The user's coins as the backend reports them: the balance and the coins just awarded.
 */
public class UserInfoBean {

    private int userCoin;

    /**
     * Coins granted by the call just made; 0 when the reply carries no such field.
     */
    private int awardCoin;

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }

    public int getAwardCoin() {
        return awardCoin;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }
}
