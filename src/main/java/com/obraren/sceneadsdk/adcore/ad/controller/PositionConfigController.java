/*
 * Fetches ad configuration from the server through ConfigNetwork and turns each JSON response into
 * a bean with fastjson before handing it to the caller. Most fetch methods pair a success lambda
 * and an error lambda that just parse and forward to a NetCallback, passing the error message on
 * failure. Position configs take a longer path. parseAndDispatch may swap in the cached config
 * when the server asks for the previous strategy, and handleFetchError falls back to the cache on
 * failure. dispatchConfig then checks the result before applyPositionFields stamps position-level
 * fields onto every item. One instance is shared process-wide through getInstance.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import app.strings.codec.StringDecryptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.ad.data.HighEcpmPositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigResponse;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdLoaderConfig;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.base.net.StarbabaServerError;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionConfigController {

    private static final String TAG = StringDecryptor.decode("");
    private static volatile PositionConfigController instance;
    /**
     * Only the application context is kept, so the shared instance does not keep an Activity
     * alive.
     */
    private Context appContext;
    private ConfigNetwork configNetwork;

    private void initialize() {
    }

    /**
     * Each static deliver method has the same shape: it turns the org.json response into a string
     * and parses it again with fastjson into the target type.
     */
    private static void deliverAdConfig(NetCallback<PositionConfigResponse> callback, JSONObject response) {
        callback.onSuccess(JSON.parseObject(response.toString(), PositionConfigResponse.class));
    }

    private static void deliverAdConfigError(NetCallback<PositionConfigResponse> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private static void deliverGlobalConfig(NetCallback<GlobalConfigBean> callback, JSONObject response) {
        callback.onSuccess(JSON.parseObject(response.toString(), GlobalConfigBean.class));
    }

    private static void deliverGlobalConfigError(NetCallback<GlobalConfigBean> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private static void deliverSdkConfig(NetCallback<AdLoaderConfig> callback, JSONObject response) {
        callback.onSuccess(JSON.parseObject(response.toString(), AdLoaderConfig.class));
    }

    private static void deliverSdkConfigError(NetCallback<AdLoaderConfig> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    /**
     * High-eCPM items carry a pool id instead of position ids. The pool id is copied into both the
     * CP and V position id, and the pool name into the position name, before the usual field
     * stamping runs with a null product id. A null parse result is still passed to onSuccess.
     */
    private void deliverHighEcpmConfig(NetCallback<HighEcpmPositionConfigBean> callback, JSONObject response) {
        HighEcpmPositionConfigBean configBean = JSON.parseObject(response.toString(), HighEcpmPositionConfigBean.class);
        if (configBean != null) {
            if (configBean.successItems != null) {
                for (HighEcpmPositionConfigBean.SuccessPositionConfigItem successItem : configBean.successItems) {
                    // These setters must run before applyPositionFields, which copies the item's
                    // own V and CP position ids and name into every ad and bid entry.
                    successItem.setCpAdPosId(successItem.getAdPoolId());
                    successItem.setVAdPosId(successItem.getAdPoolId());
                    successItem.setAdPosName(successItem.getAdPoolName());
                    applyPositionFields(null, successItem.getAdPoolId(), successItem, successItem.getAdConfig());
                    applyPositionFields(null, successItem.getAdPoolId(), successItem, successItem.getBidConfigs());
                }
            }
            if (configBean.errorItems != null) {
                for (HighEcpmPositionConfigBean.ErrorPositionConfigItem errorItem : configBean.errorItems) {
                    errorItem.setCpAdPosId(errorItem.getAdPoolId());
                    errorItem.setVAdPosId(errorItem.getAdPoolId());
                    errorItem.setAdPosName(errorItem.getAdPoolName());
                    applyPositionFields(null, errorItem.getAdPoolId(), errorItem, errorItem.getAdConfig());
                    applyPositionFields(null, errorItem.getAdPoolId(), errorItem, errorItem.getBidConfigs());
                }
            }
        }
        callback.onSuccess(configBean);
    }

    private static void deliverHighEcpmError(NetCallback<HighEcpmPositionConfigBean> callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    private static void deliverProdIdList(NetCallback<List<AdProdID2PosAdIDBean>> callback, JSONObject response) {
        // A response without the expected array is reported as a failure with a null message, the
        // same as a network error.
        JSONArray data = response.optJSONArray(StringDecryptor.decode(""));
        if (data == null) {
            callback.onFail(null);
        } else {
            callback.onSuccess(JSON.parseArray(data.toString(), AdProdID2PosAdIDBean.class));
        }
    }

    private static void deliverProdIdListError(NetCallback<List<AdProdID2PosAdIDBean>> callback, VolleyError error) {
        callback.onFail(null);
    }

    public void fetchAdConfig(NetCallback<PositionConfigResponse> callback) {
        configNetwork.requestAdConfig(
                response -> deliverAdConfig(callback, response),
                error -> deliverAdConfigError(callback, error));
    }

    public void fetchPositionConfig(String adProductID, String cpAdPosId, IPositionConfigListener listener) {
        // Unlike the other fetches, results go to an IPositionConfigListener, and both the success
        // path and the error path can answer from the persisted cache.
        configNetwork.requestPositionConfig(cpAdPosId,
                response -> parseAndDispatch(cpAdPosId, adProductID, listener, response),
                error -> handleFetchError(cpAdPosId, adProductID, listener, error));
    }

    public void fetchGlobalConfig(NetCallback<GlobalConfigBean> callback) {
        configNetwork.requestGlobalConfig(
                response -> deliverGlobalConfig(callback, response),
                error -> deliverGlobalConfigError(callback, error));
    }

    public void fetchSdkConfig(NetCallback<AdLoaderConfig> callback) {
        configNetwork.requestAdLoaderConfig(
                response -> deliverSdkConfig(callback, response),
                error -> deliverSdkConfigError(callback, error));
    }

    public void fetchHighEcpmConfig(NetCallback<HighEcpmPositionConfigBean> callback) {
        configNetwork.requestHighEcpmConfig(
                response -> deliverHighEcpmConfig(callback, response),
                error -> deliverHighEcpmError(callback, error));
    }

    public void fetchProdIdList(NetCallback<List<AdProdID2PosAdIDBean>> callback) {
        configNetwork.requestProdIdList(
                response -> deliverProdIdList(callback, response),
                error -> deliverProdIdListError(callback, error));
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; the context passed
     * on later calls is ignored.
     */
    public static PositionConfigController getInstance(Context context) {
        if (instance == null) {
            synchronized (PositionConfigController.class) {
                if (instance == null) {
                    instance = new PositionConfigController(context);
                }
            }
        }
        return instance;
    }

    private PositionConfigController(Context context) {
        appContext = context.getApplicationContext();
        configNetwork = new ConfigNetwork(appContext);
        initialize();
    }

    private void dispatchConfig(String productId, String cpAdPosId, IPositionConfigListener listener, PositionConfigBean config) {
        // Without a listener nothing is dispatched, and the field stamping is skipped too.
        if (listener == null) return;
        if (config == null) {
            listener.onGetConfigFail(-1, StringDecryptor.decode(""));
        } else if (config.isEmpty()) {
            // An empty config still counts as a success when it carries a strategy id, but its
            // items are not stamped. An empty config without a strategy id fails with code -1, as
            // a null config does.
            if (!TextUtils.isEmpty(config.getStgId())) {
                listener.onGetConfigSuccess(config);
            } else {
                listener.onGetConfigFail(-1, StringDecryptor.decode(""));
            }
        } else {
            // Both the regular ad list and the bidding list get the position fields, so each item
            // can be used without its parent config.
            applyPositionFields(productId, cpAdPosId, config, config.getAdConfig());
            applyPositionFields(productId, cpAdPosId, config, config.getBidConfigs());
            listener.onGetConfigSuccess(config);
        }
    }

    // When the server asks for the previous strategy, the cached config is dispatched instead of the fresh one
    private void parseAndDispatch(String cpAdPosId, String productId, IPositionConfigListener listener, JSONObject response) {
        PositionConfigBean remoteConfig = null;
        PositionConfigBean cachedConfig = null;
        if (response != null) {
            remoteConfig = JSON.parseObject(response.toString(), PositionConfigBean.class);
            // Configs parsed from the network are marked as not coming from the local cache.
            remoteConfig.setLocalCacheConfig(false);
            // Example: a response with usePreStg set, for a position that has a stored config,
            // dispatches the stored one. If nothing is stored, the fresh response is dispatched
            // anyway.
            if (remoteConfig.isUsePreStg()) {
                LogUtils.logd(StringDecryptor.decode(""), StringDecryptor.decode("") + cpAdPosId);
                cachedConfig = AdPersistentCache.loadPositionConfig(cpAdPosId);
                if (cachedConfig != null && AdCoreEnv.isDebugMode()) {
                    LogUtils.logd(StringDecryptor.decode(""), StringDecryptor.decode("") + JSON.toJSONString(cachedConfig));
                }
            }
        }
        dispatchConfig(productId, cpAdPosId, listener, cachedConfig != null ? cachedConfig : remoteConfig);
        // Only a fresh config that does not defer to the previous strategy overwrites the cache,
        // so a usePreStg reply never replaces the stored strategy. A null response reaches
        // dispatchConfig as null, which reports failure, and nothing is saved.
        if (remoteConfig != null && !remoteConfig.isUsePreStg()) {
            AdPersistentCache.savePositionConfig(cpAdPosId, remoteConfig);
        }
    }

    private void handleFetchError(String cpAdPosId, String productId, IPositionConfigListener listener, VolleyError error) {
        // Any failure first tries the persisted config for this position; if one exists, it is
        // marked as local and sent through dispatchConfig as a normal result.
        PositionConfigBean cachedConfig = AdPersistentCache.loadPositionConfig(cpAdPosId);
        if (cachedConfig != null) {
            cachedConfig.setLocalCacheConfig(true);
            dispatchConfig(productId, cpAdPosId, listener, cachedConfig);
            return;
        }
        // With no cached config the code defaults to -1. A server error supplies its own code and
        // a prefixed message, and a parse error gets each stack frame appended, so the listener
        // sees where parsing failed.
        int errorCode = -1;
        String message = error.getMessage();
        if (error instanceof StarbabaServerError) {
            message = StringDecryptor.decode("") + message;
            errorCode = ((StarbabaServerError) error).getErrorCode();
        } else if (error instanceof ParseError) {
            StringBuilder stackInfo = new StringBuilder();
            for (StackTraceElement element : error.getStackTrace()) {
                stackInfo.append(StringDecryptor.decode(""));
                stackInfo.append(element.toString());
            }
            message = message + stackInfo.toString();
        }
        // The listener is null-checked here because this failure path does not go through
        // dispatchConfig.
        if (listener != null) {
            listener.onGetConfigFail(errorCode, message);
        }
    }

    /**
     * Overwrites, rather than merges, the listed fields on every item. The config's showLimit
     * lands in maxShowCount, and a null productId, as the high-eCPM path passes, clears each
     * item's product id.
     */
    private void applyPositionFields(String productId, String cpAdPosId, PositionConfigBean config, ArrayList<PositionConfigBean.PositionConfigItem> items) {
        if (items == null) return;
        for (PositionConfigBean.PositionConfigItem item : items) {
            item.setVAdPosId(config.getVAdPosId());
            item.setVadPosName(config.getVadPosName());
            item.setAdProductID(productId);
            item.setAdPositionID(cpAdPosId);
            item.setStgId(config.getStgId());
            item.setStgName(config.getStgName());
            item.setCrowdId(config.getCrowdId());
            item.setModuleId(config.getModuleId());
            item.setModuleName(config.getModuleName());
            item.setCpAdPosId(config.getCpAdPosId());
            item.setAdPosName(config.getAdPosName());
            item.setAdPositionType(config.getAdPositionType());
            item.setAdPositionTypeName(config.getAdPositionTypeName());
            item.setMaxShowCount(config.getShowLimit());
            item.setEcpmLimit(config.getEcpmLimit());
            item.setMuted(config.getMuted());
        }
    }
}
