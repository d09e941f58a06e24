/*
 * Base for every network's ad loader. It owns one load attempt under a 10-second timeout, reports
 * the outcome to its LoaderGroup, and shows the ad while counting the show. The constructor wraps
 * the app's listener in an inner LoaderListener that subclasses fire into: a load ends the attempt
 * and goes to the group, and every other event passes to the app. finishLoad lets only the first
 * outcome take effect, whether that is a load, failure, timeout, lost bid or destroy.
 * setLoaderGroup has to be called before any outcome, since both success and failure call into the
 * group.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obraren.sceneadsdk.ErrorReporter;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.common.pair.TaggedStringPair;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every loader: loads one ad of one network's code id and shows it. Its group hears a loaded ad first
 * (the group decides which loader serves), the app hears it from AdWorker; the show's events go to the app.
 */
public abstract class AdLoader {

    /**
     * How long a load may take, in milliseconds.
     */
    private static final long LOAD_TIMEOUT = 10000;

    /**
     * The property of a bidding source.
     */
    protected static final int PROPERTY_BIDDING = 5;

    protected final String AD_LOG_TAG = "sceneadsdk_loader";

    protected Context context;

    protected Application application;

    protected AdSource source;

    protected PositionConfigBean.PositionConfigItem positionConfigItem;

    /**
     * Holds the LoaderListener built in the constructor, not the app's listener; subclasses pass
     * network events here.
     */
    protected IAdListener adListener;

    protected AdWorkerParams params;

    /**
     * The network's code id.
     */
    protected String positionId;

    /**
     * The app's ad position.
     */
    protected String sceneAdId;

    /**
     * Copied from the config item; a value of 5 turns on bidding mode.
     */
    protected int property;

    /**
     * 0: the video's sound as the network plays it, 1: muted, else: with sound.
     */
    protected int mutedConfig;

    /**
     * Set when the timeout fires, and nothing here clears it afterwards.
     */
    protected boolean isTimeOut;

    /**
     * The constructor fills in source type, placement id and scene id; load time, load mode and
     * advertiser data are added later.
     */
    protected StatisticsAdBean mStatisticsAdBean = new StatisticsAdBean();

    protected NativeAd<?> nativeAdData;

    /**
     * The layout style of the native ad; 2: a feed.
     */
    protected int adStyle;

    public String targetCSJPrimeId;

    public int randomCsjSeqId;

    /**
     * Whether the current show was clicked, and whether its show was told.
     */
    protected boolean mIsClick;

    protected boolean mIsNotifyShowEvent;

    /**
     * The caller's listener; it may be null, and then its events are dropped.
     */
    private final IAdListener appListener;

    /**
     * Uses the main looper, so onTimeOut runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One shared Runnable, so removeCallbacks cancels exactly the posted timeout.
     */
    private final Runnable timeoutRunnable = this::onTimeOut;

    private AdLoader nextLoader;

    private LoaderGroup loaderGroup;

    /**
     * Flipped once by finishLoad or destroy, and nothing here resets it, so a loader takes at most
     * one load outcome.
     */
    private boolean loadFinished;

    private long loadStartTime;

    /**
     * Holds the price a bidding network reported through setCurADSourceEcpmPrice; it is null until
     * then.
     */
    private Double curADSourceEcpmPrice;

    /**
     * Bit set of load modes, changed by addLoadMode and removeLoadMode.
     */
    private int loadMode;

    private boolean needRecordShowCount;

    private PositionConfigBean limitConfig;

    private AdWorker targetWorker;

    private String sessionId;

    private TaggedStringPair sceneAdRequest;

    private int cacheExpireTime;

    protected AdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem positionConfigItem,
                       IAdListener adListener, AdWorkerParams params, String sceneAdId) {
        this.context = context;
        this.application = AdCoreEnv.getApplication();
        this.source = source;
        this.positionConfigItem = positionConfigItem;
        this.appListener = adListener;
        // Subclasses fire events into this wrapper instead of the app's listener, so a load can be
        // routed to the group first.
        this.adListener = new LoaderListener();
        this.params = params;
        this.sceneAdId = sceneAdId;
        // The item must be non-null, because its code id, property and muted flag are read right
        // away.
        this.positionId = positionConfigItem.getAdId();
        this.property = positionConfigItem.getProperty();
        this.mutedConfig = positionConfigItem.getMuted();
        // The source must be non-null too, because its type is read for the statistics bean.
        mStatisticsAdBean.setSourceType(source.getSourceType());
        mStatisticsAdBean.setPlacementId(positionId);
        mStatisticsAdBean.setSceneAdId(sceneAdId);
    }

    /**
     * Loads the ad: inits the network's SDK when it is not ready, then loads under a timeout.
     */
    public void load() {
        // The network SDK is initialized with the global ad params only when it reports not ready;
        // the load goes on right after either way.
        if (!source.isReady()) {
            source.init(context, AdCoreEnv.getAdParams());
        }
        // The clock starts before the timeout is armed, so the load time covers the whole attempt;
        // elapsedRealtime ignores wall-clock changes.
        startCountTime();
        resetLoadAdTimeOutHandler();
        // If the subclass reports neither a load nor a failure, the timeout calls loadNext after
        // 10 seconds.
        loadAfterInit();
    }

    protected abstract void loadAfterInit();

    /**
     * Shows the loaded ad and counts the show.
     */
    public void show(Activity activity) {
        doShow(activity);
        // The show is counted right after doShow returns, whether or not the network's show later
        // succeeds.
        ShowCountRecorder.getInstance().recordShow(this);
    }

    protected abstract void doShow(Activity activity);

    public void destroy() {
        // Cancels the pending timeout and marks the attempt finished, so a later load or failure
        // is ignored.
        handler.removeCallbacks(timeoutRunnable);
        loadFinished = true;
    }

    /**
     * This loader failed: its group hands over to the next loader.
     */
    protected void loadNext() {
        // Only the first outcome passes; a failure after a load, timeout or destroy is dropped.
        if (finishLoad()) {
            // An S2S bid that had a price but then failed is logged before the group moves on.
            if (isBiddingMode() && isBiddingModeS2s() && curADSourceEcpmPrice != null) {
                biddingS2sHadLoadGetNoAD();
            }
            loaderGroup.onLoaderFailed(this);
        }
    }

    protected void loadFailStat(String message) {
        stat("ad_load_fail", message);
    }

    protected void showFailStat(String message) {
        stat("ad_show_fail", message);
    }

    private void stat(String event, String message) {
        // The event carries every field of the statistics bean plus the message.
        JSONObject properties = ErrorReporter.toJson(mStatisticsAdBean);
        try {
            properties.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getIns(context).doStatistics(event, properties);
    }

    protected void startCountTime() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    protected void resetLoadAdTimeOutHandler() {
        // Removing first keeps only one timeout pending, so calling this again restarts the
        // 10-second window instead of adding a second one.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT);
    }

    private void onTimeOut() {
        // The flag and the stat come before loadNext, which hands the attempt over to the group.
        isTimeOut = true;
        loadFailStat("timeout");
        loadNext();
    }

    /**
     * Marks the load finished; false when it was already.
     */
    private boolean finishLoad() {
        if (loadFinished) {
            return false;
        }
        loadFinished = true;
        // Cancelling here stops the timeout from firing after an outcome is already taken.
        handler.removeCallbacks(timeoutRunnable);
        return true;
    }

    /**
     * An S2S bid came back with its price: the group decides whether this loader goes on to load its ad.
     */
    protected void biddingS2SGetPriceSuccess() {
        loaderGroup.onLoaderPriced(this);
    }

    /**
     * The S2S bid had its price, but the network served no ad for it.
     */
    protected void biddingS2sHadLoadGetNoAD() {
        LogUtils.logd(AD_LOG_TAG, "bid priced at " + curADSourceEcpmPrice + " got no ad");
    }

    protected void biddingECPMWin(AdLoader adLoader) {
        LogUtils.logd(AD_LOG_TAG, "bidding won at " + getEcpmByProperty());
    }

    protected void biddingECPMLoss(AdLoader adLoader) {
        // A lost bid ends this attempt and cancels its timeout without telling the group.
        finishLoad();
        LogUtils.logd(AD_LOG_TAG, "bidding lost to " + adLoader.getEcpmByProperty());
    }

    protected boolean isBiddingMode() {
        return property == PROPERTY_BIDDING;
    }

    protected boolean isBiddingModeS2s() {
        // The base answer is false, so loadNext's S2S logging runs only in a subclass that returns
        // true.
        return false;
    }

    public boolean isSupportCalculateECPM() {
        return false;
    }

    /**
     * Video ads are the ones loaded ahead for a later show.
     */
    public boolean isSupportPreLoad() {
        // The base isVideo is false, so only subclasses that override it are preloaded.
        return isVideo();
    }

    protected boolean isVideo() {
        return false;
    }

    protected void setCurADSourceEcpmPrice(Double price) {
        curADSourceEcpmPrice = price;
    }

    /**
     * The ecpm this loader competes with: its bid's or network's price when it bids, the configured one otherwise.
     */
    public double getEcpmByProperty() {
        // Example: a bidding loader priced at 12.5 returns 12.5. A non-bidding one with thirdEcpm
        // 8.0 returns 8.0; with thirdEcpm null and a price of 3.0 it returns 3.0. With nothing
        // set, the result is 0.
        Double ecpm = isBiddingMode() ? curADSourceEcpmPrice : positionConfigItem.getThirdEcpm();
        if (ecpm == null) {
            ecpm = curADSourceEcpmPrice;
        }
        return ecpm == null ? 0 : ecpm;
    }

    protected void addLoadMode(int mode) {
        // Example: adding modes 1 and 4 gives 5, and removing 1 leaves 4; the statistics bean
        // always mirrors the current bits.
        loadMode |= mode;
        mStatisticsAdBean.setLoadMode(loadMode);
    }

    protected void removeLoadMode(int mode) {
        loadMode &= ~mode;
        mStatisticsAdBean.setLoadMode(loadMode);
    }

    protected AdSourceType getAdSourceType() {
        return AdSourceTypeOldDataManagement.findAdSourceTypeByAdSource(this);
    }

    /**
     * The ad's advertiser, as the network's ad object holds it.
     */
    protected Object getAdvertisersInformation() throws Throwable {
        return null;
    }

    /**
     * Puts what the network tells of the advertiser into the statistics bean.
     */
    protected void setAdvertisersEvent() {
    }

    protected String makeRewardCallbackUserid() {
        // Reward callbacks use the session id from setTargetWorker or setSessionId; it is null
        // before either is called.
        return sessionId;
    }

    protected String makeRewardCallbackExtraData() {
        // Keys are put in order, so if one put throws, the later keys are missing from the string.
        JSONObject extra = new JSONObject();
        try {
            extra.put("sceneAdId", sceneAdId);
            extra.put("placementId", positionId);
            extra.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra.toString();
    }

    /**
     * Lays the native ad out in the banner container through the loader's render: by default its title, whose
     * clicks are the ad's.
     */
    protected void renderNativeView() {
        // Nothing is rendered without params, a banner container and loaded native data.
        ViewGroup container = params == null ? null : params.getBannerContainer();
        if (nativeAdData == null || container == null) {
            return;
        }
        // The default title render goes through wrapperRender, so a subclass can swap or wrap it.
        wrapperRender(titleRender(container)).render(nativeAdData);
    }

    /**
     * Shows the native ad over the activity in a dialog, laid out by its title; closing the dialog closes the ad.
     */
    protected void renderNativeInteraction(Activity activity) {
        if (nativeAdData == null || activity == null) {
            return;
        }
        FrameLayout layout = new FrameLayout(activity);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // Dismissing the dialog by any route fires onAdClosed, which the LoaderListener passes to
        // the app.
        dialog.setOnDismissListener(d -> adListener.onAdClosed());
        dialog.show();
        // Rendering happens after the dialog is shown, into its layout; this path does not go
        // through wrapperRender.
        titleRender(layout).render(nativeAdData);
    }

    /**
     * The render a loader lays its native ad out with; a loader may replace or wrap the given one.
     */
    protected INativeAdRender wrapperRender(INativeAdRender render) {
        return render;
    }

    private INativeAdRender titleRender(ViewGroup container) {
        // Adds a TextView with the ad's title to the container and registers that title as the
        // click view, so the network counts clicks on it.
        return nativeAd -> {
            TextView title = new TextView(context);
            title.setText(nativeAd.getTitle());
            container.addView(title);
            nativeAd.registerView(container, title);
        };
    }

    protected void debugToast(String message) {
        // Toasts appear only when AdCoreEnv reports debug.
        if (AdCoreEnv.isDebug()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the loaded ad may be kept for a later show.
     */
    public boolean isSupportCache() {
        return true;
    }

    public AdSource getSource() {
        return source;
    }

    public PositionConfigBean.PositionConfigItem getPositionConfigItem() {
        return positionConfigItem;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdType() {
        return positionConfigItem.getAdType();
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return mStatisticsAdBean;
    }

    public AdLoader getNextLoader() {
        return nextLoader;
    }

    void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    void setLoaderGroup(LoaderGroup loaderGroup) {
        this.loaderGroup = loaderGroup;
    }

    public void setNeedRecordShowCount(boolean needRecordShowCount) {
        this.needRecordShowCount = needRecordShowCount;
    }

    boolean isNeedRecordShowCount() {
        return needRecordShowCount;
    }

    public void setLimitConfig(PositionConfigBean limitConfig) {
        this.limitConfig = limitConfig;
    }

    public void setTargetWorker(AdWorker targetWorker, String sessionId) {
        this.targetWorker = targetWorker;
        this.sessionId = sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSceneAdRequest(TaggedStringPair sceneAdRequest) {
        this.sceneAdRequest = sceneAdRequest;
    }

    public void setRequestConfigTimeCost(long requestConfigTimeCost) {
        mStatisticsAdBean.setRequestConfigTimeCost(requestConfigTimeCost);
    }

    public void setCacheExpireTime(int cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }

    /**
     * Hands the ad's events on to the app's listener, except a load: that goes to the group first.
     */
    private class LoaderListener implements IAdListener2 {

        @Override
        public void onAdLoaded() {
            // Only the first outcome counts: the load time is stamped and the group is told, while
            // a load after a timeout, failure or destroy is dropped. The app's listener does not
            // hear this event here.
            if (finishLoad()) {
                mStatisticsAdBean.setLoadTimeCost(SystemClock.elapsedRealtime() - loadStartTime);
                // Advertiser data is gathered before the group sees the loader, so it is already
                // in the bean when the group acts.
                setAdvertisersEvent();
                loaderGroup.onLoaderLoaded(AdLoader.this);
            }
        }

        @Override
        public void onAdFailed(String message) {
            // Failures go only to the app here; the group learns of a failure through loadNext.
            if (appListener != null) {
                appListener.onAdFailed(message);
            }
        }

        @Override
        public void onAdShowed() {
            if (appListener != null) {
                appListener.onAdShowed();
            }
        }

        @Override
        public void onAdShowFailed() {
            if (appListener != null) {
                appListener.onAdShowFailed();
            }
        }

        @Override
        public void onAdShowFailed(ErrorInfo errorInfo) {
            LogUtils.logw(AD_LOG_TAG, "show failed: " + errorInfo);
            // Listeners that accept the error detail get it; others get the plain show-failed
            // event through the method above.
            if (appListener instanceof IAdListener2) {
                ((IAdListener2) appListener).onAdShowFailed(errorInfo);
            } else {
                onAdShowFailed();
            }
        }

        @Override
        public void onAdClicked() {
            if (appListener != null) {
                appListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (appListener != null) {
                appListener.onAdClosed();
            }
        }

        @Override
        public void onVideoFinish() {
            if (appListener != null) {
                appListener.onVideoFinish();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (appListener != null) {
                appListener.onSkippedVideo();
            }
        }

        @Override
        public void onRewardFinish() {
            if (appListener != null) {
                appListener.onRewardFinish();
            }
        }

        @Override
        public void onStimulateSuccess() {
            if (appListener != null) {
                appListener.onStimulateSuccess();
            }
        }
    }
}
