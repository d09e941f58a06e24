/*
 * Exercises the CSJ network end to end. setUp writes a source-id list into the MMKV store that
 * AdPersistentCache reads, registering the CSJ platform with app id csj-app, then inits the SDK.
 * Tests publish position configs, token bids and a global config to the BackendServer and load
 * through AdWorker. Assertions read the serving loader from AdWorker's private succeedLoader, the
 * listener's ordered events, and the ad_load_fail events and win or loss notice paths the server
 * received. Helpers tag every item with the CSJ platform, build bidding items and bid replies, and
 * click whatever view the shown ad made clickable, in the container or in a dialog.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean.PositionConfigItem;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigManager;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.thread.AsyncExecutor;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.tencent.mmkv.MMKV;

import backend.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * An app loads and shows ads served by the CSJ network, whose platform the backend's ad-source ids register.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjNetworkTest {

    /**
     * The same platform value goes into the kept source-id list and onto every item, so the two
     * always match.
     */
    private static final String CSJ = "cWZy";

    private BackendServer server;

    private Activity activity;

    private FrameLayout container;

    /**
     * Kept so the limit test can init the SDK a second time with the same params.
     */
    private SceneAdParams params;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // MMKV must be initialized before the mmkvWithID call below.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The store id and key are private constants of AdPersistentCache read by reflection, so
        // the write lands exactly where the cache reads.
        String storeId = (String) SdkTestSupport.getField(AdPersistentCache.class, "storeId");
        String sourceIdsKey = (String) SdkTestSupport.getField(AdPersistentCache.class, "sourceIdsKey");
        // Must precede SdkTestSupport.init so the kept list is already in place when the SDK
        // starts.
        MMKVUtils.mmkvWithID(storeId).encode(sourceIdsKey, "[{\"platform\":\"" + CSJ + "\",\"appId\":\"csj-app\"}]");
        params = SdkTestSupport.params(server.getHost());
        SdkTestSupport.init(params);
        container = SdkTestSupport.adContainer();
        activity = (Activity) container.getContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyCsjAdTypeLoadsAndShows() {
        // Each row is an ad type followed by the events its show and click must produce; the type
        // cell becomes "loaded" before comparing.
        String[][] expected = {
                {"1", "showed", "clicked", "closed"},
                {"2", "showed", "clicked", "videoFinish", "stimulate", "rewardFinish", "closed"},
                {"4", "showed", "clicked"},
                {"5", "showed", "clicked", "videoFinish", "rewardFinish", "closed"},
                {"6", "showed", "clicked", "closed"},
                {"7", "showed", "clicked", "closed"},
                {"8", "showed", "clicked"},
                {"12", "showed", "clicked", "closed"},
                {"15", "showed", "clicked", "videoFinish", "rewardFinish", "closed"},
                {"16", "showed", "clicked", "closed"},
                {"17", "showed", "clicked"},
                {"20", "showed", "clicked"},
                {"21", "showed", "clicked", "closed"},
        };
        for (String[] type : expected) {
            String position = "csj" + type[0];
            // Each type gets its own position and ad id, e.g. type 2 uses position "csj2" and ad
            // id "702".
            server.putPositionConfig(position, JSON.toJSONString(
                    AdLoadAndShowTest.config(item(Integer.parseInt(type[0]), "70" + type[0], 1))));
            AdLoadAndShowTest.Listener listener = new AdLoadAndShowTest.Listener();
            container.removeAllViews();
            SdkTestSupport.load(container, position, listener).show(activity);
            // Idles so any view or dialog that show posts exists before the test looks for
            // something to click.
            shadowOf(Looper.getMainLooper()).idle();
            if ("8".equals(type[0])) {
                // For type 8 the first clickable view found must be a Button, not the ad's
                // container.
                assertTrue("the video style's button takes the clicks", findClickable(container) instanceof Button);
            }
            clickAndClose();
            List<String> events = new ArrayList<>(Arrays.asList(type));
            events.set(0, "loaded");
            // The position name is the assertion message, so a failure names the type.
            assertEquals(position, events, listener.events);
        }
    }

    /**
     * The params give no CSJ app id: the backend knows the bid tokens only if the SDK was inited with the kept one.
     */
    @Test
    public void s2sBiddingWithTheKeptAppIdLoadsTheWinningBidAndNotifiesItsWin() {
        PositionConfigBean config = AdLoadAndShowTest.config();
        // Two bidding items; the backend answers 7101 with ECPM 12.5 and 7102 with 8, keyed as app
        // id, colon, code id.
        config.setBidConfigs(new ArrayList<>(Arrays.asList(bidItem("7101"), bidItem("7102"))));
        server.putPositionConfig("bid", JSON.toJSONString(config));
        server.putTokenBid("csj-app:7101", bid("12.5", "7101"));
        server.putTokenBid("csj-app:7102", bid("8", "7102"));
        AdLoadAndShowTest.Listener listener = new AdLoadAndShowTest.Listener();

        AdWorker worker = SdkTestSupport.load(container, "bid", listener);

        AdLoader winner = (AdLoader) SdkTestSupport.getField(worker, "succeedLoader");
        assertEquals("7101", winner.getPositionConfigItem().getAdId());
        // The winner's ECPM is the bid's 12.5 as given.
        assertEquals(12.5, winner.getEcpmByProperty(), 0);
        // Notices are sent asynchronously, so the test idles until the win path arrives; the
        // losing 7102 must get no win notice.
        SdkTestSupport.idleUntil(() -> server.getNotices().contains("/notice/win?code=7101"));
        assertFalse(server.getNotices().contains("/notice/win?code=7102"));
        worker.show(activity);
        // Showing the winning type-2 ad runs through to rewardFinish.
        assertTrue(listener.events.contains("rewardFinish"));
    }

    /**
     * The show counts are kept under the same hidden (empty) key as the global config, so the config is fetched
     * by a second start, once the first show's counts have been written.
     */
    @Test
    public void theGlobalConfigsTotalLimitFiltersTheCsjPositionOnceReached() {
        server.putPositionConfig("limited", JSON.toJSONString(AdLoadAndShowTest.config(item(2, "7401", 1))));
        // AsyncExecutor's pool does the writes; its completed-task count tells when the first
        // show's writes have finished.
        ThreadPoolExecutor writer = (ThreadPoolExecutor) SdkTestSupport.getField(AsyncExecutor.class, "EXECUTOR");
        long written = writer.getCompletedTaskCount();
        SdkTestSupport.load(container, "limited", new AdLoadAndShowTest.Listener()).show(activity);
        // Waits for at least two more completed tasks after the show before the config is
        // replaced.
        SdkTestSupport.idleUntil(() -> writer.getCompletedTaskCount() >= written + 2);

        // totalLimit 1 in the global config's platform limits.
        server.putConfig("global", "{\"configs\":[{\"adPositionType\":7}],"
                + "\"showLimitConfig\":{\"platformLimits\":{\"totalLimit\":1}}}");
        // Initing again makes the SDK fetch the new global config from the server.
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params);
        // Idles until GlobalConfigManager holds the show-limit config, so the next load is checked
        // against it.
        SdkTestSupport.idleUntil(() -> GlobalConfigManager.getInstance().getShowLimitConfig() != null);
        AdLoadAndShowTest.Listener second = new AdLoadAndShowTest.Listener();
        new AdWorker(activity, "limited", SdkTestSupport.workerParams(container), second).load();

        SdkTestSupport.idleUntil(() -> !second.events.isEmpty());
        // One show is already counted, so the limit filters the position and the only event is
        // "failed".
        assertEquals(Arrays.asList("failed"), second.events);
    }

    @Test
    public void aSplashWithTheSmallWindowShowsWhenTheShowGivesNoActivity() {
        PositionConfigItem splash = item(7, "7501", 1);
        // setUseIcon is what the test name calls the small window.
        splash.setUseIcon(true);
        server.putPositionConfig("splash", JSON.toJSONString(AdLoadAndShowTest.config(splash)));
        AdLoadAndShowTest.Listener listener = new AdLoadAndShowTest.Listener();

        // show gets no activity, yet after idling the splash reports showed, clicked and closed
        // with no click by the test.
        SdkTestSupport.load(container, "splash", listener).show(null);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), listener.events);
    }

    @Test
    public void anEmptyCodeIdFailsAndHandsOverToTheNextLoader() {
        // The first item has an empty code id at priority 1; the second, 7202, is at priority 2.
        server.putPositionConfig("home",
                JSON.toJSONString(AdLoadAndShowTest.config(item(2, "", 1), item(2, "7202", 2))));

        AdWorker worker = SdkTestSupport.load(container, "home", new AdLoadAndShowTest.Listener());

        AdLoader served = (AdLoader) SdkTestSupport.getField(worker, "succeedLoader");
        assertEquals("7202", served.getPositionConfigItem().getAdId());
        // The failure is reported under the first item's empty ad id; its message joins code 40006
        // and "no code id" with no separator.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_load_fail", "") != null);
        assertEquals("40006no code id", SdkTestSupport.event(server, "ad_load_fail", "")
                .getJSONObject("properties").getString("message"));
    }

    @Test
    public void aBidWithoutTokenFailsWithTheBackendsReasonAndThePriorityChainServes() {
        // Item 7303 backs two bids: the backend answers 7301 with code 40001, and 7302 has no
        // stored bid at all.
        PositionConfigBean config = AdLoadAndShowTest.config(item(2, "7303", 1));
        config.setBidConfigs(new ArrayList<>(Arrays.asList(bidItem("7301"), bidItem("7302"))));
        server.putPositionConfig("nobid", JSON.toJSONString(config));
        server.putTokenBid("csj-app:7301", "{\"code\":\"40001\",\"msg\":\"no fill\"}");

        AdWorker worker = SdkTestSupport.load(container, "nobid", new AdLoadAndShowTest.Listener());

        AdLoader served = (AdLoader) SdkTestSupport.getField(worker, "succeedLoader");
        assertEquals("7303", served.getPositionConfigItem().getAdId());
        SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_load_fail", "7302") != null);
        // The message is the backend's code followed by its msg, "40001" + "no fill".
        assertEquals("40001no fill", SdkTestSupport.event(server, "ad_load_fail", "7301")
                .getJSONObject("properties").getString("message"));
        // Without a stored bid, 7302's failure message starts with 504.
        assertTrue(SdkTestSupport.event(server, "ad_load_fail", "7302")
                .getJSONObject("properties").getString("message").startsWith("504"));
    }

    @Test
    public void aWinningBidWhoseAdFailsToLoadSendsItsLossNotice() {
        PositionConfigBean config = AdLoadAndShowTest.config();
        // A single bidding item with an empty code id and no priority chain behind it.
        config.setBidConfigs(new ArrayList<>(Arrays.asList(bidItem(""))));
        server.putPositionConfig("noad", JSON.toJSONString(config));
        // The bid wins at ECPM 3, but its empty code id cannot load, so the listener gets "failed"
        // and the loss path ending in "code=" is called.
        server.putTokenBid("csj-app:", bid("3", ""));
        AdLoadAndShowTest.Listener listener = new AdLoadAndShowTest.Listener();

        new AdWorker(activity, "noad", SdkTestSupport.workerParams(container), listener).load();

        SdkTestSupport.idleUntil(() -> listener.events.contains("failed"));
        SdkTestSupport.idleUntil(() -> server.getNotices().contains("/notice/loss?code="));
    }

    /**
     * Clicks what the ad registered for clicks, in the container or its dialog, and closes the dialog.
     */
    private void clickAndClose() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog from an earlier type has been cancelled, so isShowing tells whether this ad
        // opened one.
        boolean inDialog = dialog != null && dialog.isShowing();
        // Searches the dialog's decor view when a dialog is showing, otherwise the container.
        View clickable = findClickable(inDialog ? dialog.getWindow().getDecorView() : container);
        if (clickable != null) {
            clickable.performClick();
        }
        if (inDialog) {
            // Cancelling and then idling delivers the close callback before the events are
            // compared.
            dialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first in child order, checking a view before its children; returns the first view with
     * a click listener, or null when none has one.
     */
    private static View findClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shadows AdLoadAndShowTest.item and adds the CSJ platform, so every item in this class is
     * routed to CSJ.
     */
    private static PositionConfigItem item(int adType, String adId, int priority) {
        PositionConfigItem item = AdLoadAndShowTest.item(adType, adId, priority);
        item.setAdPlatform(CSJ);
        return item;
    }

    private static PositionConfigItem bidItem(String adId) {
        // Type 2 at priority 0 with property 5, the form both bidding tests use.
        PositionConfigItem item = item(2, adId, 0);
        item.setProperty(5);
        return item;
    }

    /**
     * The bid reply carries code 0, token "bid-" plus the code id, the ECPM as a string, and one
     * win and one loss URL on this server. Each URL's path ends in the code id so the notices can
     * be told apart.
     */
    private String bid(String ecpm, String codeId) {
        return "{\"code\":\"0\",\"token\":\"bid-" + codeId + "\",\"ecpm\":\"" + ecpm + "\",\"winNoticeUrls\":[\""
                + server.getHost() + "/notice/win?code=" + codeId + "\"],\"lossNoticeUrls\":[\""
                + server.getHost() + "/notice/loss?code=" + codeId + "\"]}";
    }
}
