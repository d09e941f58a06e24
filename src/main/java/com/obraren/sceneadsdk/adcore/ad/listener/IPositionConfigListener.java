/*
 * Callback pair for a config fetch: the parsed position config on success, or a code and message
 * on failure.
 */
package com.obraren.sceneadsdk.adcore.ad.listener;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;

/**
 * The result of fetching an ad position's config.
 */
public interface IPositionConfigListener {

    void onGetConfigSuccess(PositionConfigBean config);

    void onGetConfigFail(int code, String message);
}
