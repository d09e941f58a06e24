/*
 * Adds a show-failure callback that carries an ErrorInfo; its default drops the reason, so
 * override it to see why.
 */
package com.obraren.sceneadsdk.adcore.core;

import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;

/**
 * The listener an app hands to AdWorker.
 */
public interface IAdListener2 extends IAdListener {

    /**
     * The ad failed to show, with the network's reason; a listener that takes no reason hears onAdShowFailed().
     */
    default void onAdShowFailed(ErrorInfo errorInfo) {
        onAdShowFailed();
    }
}
