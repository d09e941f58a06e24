/*
 * UserService calls onSuccess from the reply listener and onFail from the error listener.
 */
package com.obraren.sceneadsdk.base.net;

/**
 * The result of a request to the backend.
 */
public interface NetCallback<T> {

    void onSuccess(T result);

    void onFail(String message);
}
