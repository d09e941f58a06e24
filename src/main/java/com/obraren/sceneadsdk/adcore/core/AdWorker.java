/*
 * Runs one ad position for the app. A load fetches the position's config asynchronously, then
 * builds a loader request with a fresh session id and the config's fetch time, and starts the
 * stratified loader group made from it. Results come back through onLoaderSucceed with the winning
 * loader, or through onLoadFailed, which also reports config and group failures here. Both reach
 * the app's listener unless destroy has run. show and destroy act on the loader that last won, so
 * show does nothing before a win.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.os.SystemClock;

import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoaderFactory;
import com.obraren.sceneadsdk.adcore.ad.loader.LoaderGroup;
import com.obraren.sceneadsdk.base.common.pair.TaggedStringPair;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.UUID;

/**
 * What an app uses for one ad position: load (or preload) the position's ad, then show it.
 */
public class AdWorker {

    private static final String TAG = "AdWorker";

    private final Activity activity;

    private final String position;

    private final AdWorkerParams params;

    private final IAdListener2 listener;

    /**
     * Holds the winner of the latest load; it is cleared when a new load starts, so show does
     * nothing until that load wins.
     */
    private AdLoader succeedLoader;

    /**
     * This flag is never reset; once it is set, this worker passes no more load results to the
     * listener.
     */
    private boolean destroyed;

    public AdWorker(Activity activity, String position, AdWorkerParams params, IAdListener2 listener) {
        this.activity = activity;
        this.position = position;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        load(false);
    }

    /**
     * Loads the ad ahead, for a later show.
     */
    public void preLoad() {
        load(true);
    }

    private void load(boolean preLoad) {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the config time
        // measured below.
        long start = SystemClock.elapsedRealtime();
        succeedLoader = null;
        PositionConfigController.getInstance(activity).fetchPositionConfig(AdCoreEnv.getPrdid(), position,
                new IPositionConfigListener() {
                    @Override
                    public void onGetConfigSuccess(PositionConfigBean config) {
                        AdLoaderFactory.LoaderRequest request = new AdLoaderFactory.LoaderRequest();
                        request.sessionId = UUID.randomUUID().toString();
                        request.preLoad = preLoad;
                        request.context = activity;
                        request.positionConfig = config;
                        request.sceneAdRequest = new TaggedStringPair(position);
                        // Measures the time spent fetching the config; for example, a start at
                        // 5000 ms and a success at 5320 ms give 320.
                        request.requestConfigTimeCost = SystemClock.elapsedRealtime() - start;
                        request.adWorker = AdWorker.this;
                        LoaderGroup loaderGroup = AdLoaderFactory.createLoaderStratifyGroup(request);
                        // When no group can be built for this config, it is reported like a config
                        // failure, with the position named in the message.
                        if (loaderGroup == null) {
                            onLoadFailed("no loader for the position " + position);
                        } else {
                            loaderGroup.load();
                        }
                    }

                    @Override
                    public void onGetConfigFail(int code, String message) {
                        // Joins the code and message with a space; for example, 404 and "not
                        // found" give "404 not found".
                        onLoadFailed(code + " " + message);
                    }
                });
    }

    /**
     * A group's loader won: it serves the position's ad.
     */
    public void onLoaderSucceed(AdLoader loader) {
        // A loader that wins after destroy is neither kept nor destroyed here.
        if (destroyed) {
            return;
        }
        succeedLoader = loader;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void onLoadFailed(String message) {
        // The failure is logged even after destroy; only the listener call is skipped.
        LogUtils.logw(TAG, position + " failed: " + message);
        if (!destroyed && listener != null) {
            listener.onAdFailed(message);
        }
    }

    public void show(Activity activity) {
        if (succeedLoader != null) {
            succeedLoader.show(activity);
        }
    }

    public void destroy() {
        // The flag is set before the loader is destroyed, so results still in flight are dropped.
        destroyed = true;
        if (succeedLoader != null) {
            succeedLoader.destroy();
        }
    }

    public String getPosition() {
        return position;
    }

    public IAdListener2 getADListener() {
        return listener;
    }

    public AdWorkerParams getParams() {
        return params;
    }

    /**
     * Whether only sources above the lowest ecpm are to be loaded: nothing in the build asks for that.
     */
    public boolean isFillHighEcpmMode() {
        return false;
    }

    public Double getLowestEcmp() {
        return null;
    }
}
