/*
 * Immutable pair of an int code and an untyped payload, both fixed at construction.
 */
package com.obraren.sceneadsdk.base.common.account;

/**
 * A result of the user service, posted on EventBus: what happened and its data.
 */
public class AccountEvent {

    /**
     * UserService posts codes in pairs per action, e.g. 12 when a coin add succeeds and 13 when it
     * fails.
     */
    private final int what;

    private final Object data;

    public AccountEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}
