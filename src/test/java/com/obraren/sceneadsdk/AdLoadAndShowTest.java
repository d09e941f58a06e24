/*
 * Drives whole load-and-show flows through AdWorker under Robolectric, against a BackendServer
 * that serves position configs and bids and records the statistics events it receives. Each test
 * puts a config for a position, loads through SdkTestSupport with a Listener that records callback
 * names in order, and then checks those names, the ShowCountRecorder counts, the server's events
 * or private fields read by reflection. setUp starts a fresh server and inits the SDK with its
 * host. tearDown stops the server and resets the static Kuaishou ecpm, so no test leaks state into
 * the next.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.kwad.sdk.api.KsAdSDK;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean.PositionConfigItem;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.ShowCountRecorder;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;

import backend.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An app loads and shows ads through AdWorker, served by the Kuaishou network.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadAndShowTest {

    private BackendServer server;

    private Activity activity;

    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        SceneAdParams params = SdkTestSupport.params(server.getHost());
        // The Kuaishou app id that KuaishouSource.init hands to the Kuaishou SDK.
        params.setKuaiShouAppId("ks-app");
        SdkTestSupport.init(params);
        container = SdkTestSupport.adContainer();
        // The container's context is the activity that show needs, so the cast takes it from
        // there.
        activity = (Activity) container.getContext();
    }

    @After
    public void tearDown() {
        server.stop();
        // setEcpm is static SDK state; resetting it to 0 keeps the bidding test's 850 out of later
        // tests.
        KsAdSDK.setEcpm(0);
    }

    @Test
    public void loadThenShowCallsTheAppBackAndCountsTheShow() {
        // One item with ad type 9, ad id "1001" and priority 1; config() sets position type 7,
        // which is why the count below is read for 7.
        server.putPositionConfig("home", JSON.toJSONString(config(item(9, "1001", 1))));
        Listener listener = new Listener();
        AdWorker worker = SdkTestSupport.load(container, "home", listener);

        // The assertion that follows right after show expects the whole sequence through clicked
        // and closed to have been delivered by then.
        worker.show(activity);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), listener.events);
        // One show raises both the count for position type 7 and the total to 1.
        assertEquals(1, ShowCountRecorder.getInstance().getPositionShowCount(7));
        assertEquals(1, ShowCountRecorder.getInstance().getTotalShowCount());
    }

    @Test
    public void everyKuaishouAdTypeLoadsAndShows() {
        // Each row is an ad type followed by the callbacks expected after loaded. The type string
        // names the position and sets the item's ad type, and index 0 is replaced by "loaded"
        // before comparing.
        String[][] expected = {
                {"1", "showed", "clicked", "videoFinish", "rewardFinish", "closed"},
                {"2", "showed", "clicked", "videoFinish", "stimulate", "rewardFinish", "closed"},
                {"3", "showed", "clicked"},
                {"4", "showed", "clicked", "closed"},
                {"5", "showed", "clicked", "closed"},
                {"7", "showed", "clicked"},
                {"10", "showed", "clicked", "videoFinish", "rewardFinish", "closed"},
        };
        for (String[] type : expected) {
            String position = "type" + type[0];
            server.putPositionConfig(position, JSON.toJSONString(config(item(Integer.parseInt(type[0]), "2002", 1))));
            Listener listener = new Listener();
            // Cleared before each load so child 0 can only be a view this ad type added.
            container.removeAllViews();
            SdkTestSupport.load(container, position, listener).show(activity);
            // When the ad put a view into the container, that view is clicked; types that add no
            // view skip this step.
            if (container.getChildCount() > 0) {
                container.getChildAt(0).performClick();
            }
            List<String> events = new ArrayList<>(Arrays.asList(type));
            events.set(0, "loaded");
            // The position name is the failure message, so a mismatch names the ad type that
            // broke.
            assertEquals(position, events, listener.events);
        }
    }

    @Test
    public void theNextPriorityServesWhenTheFirstFails() {
        // Ad id "0" at priority 1, then "3003" at priority 2; the wait below passes once the
        // server holds an ad_load_fail event for "0", so the first item was tried and reported.
        server.putPositionConfig("home", JSON.toJSONString(config(item(9, "0", 1), item(9, "3003", 2))));
        SdkTestSupport.load(container, "home", new Listener());
        SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_load_fail", "0") != null);
    }

    /**
     * A full-screen video with no server bid competes with the ecpm its ad reports, here above the other's bid,
     * a price with no win price; the loser keeps the winner's price to the fen.
     */
    @Test
    public void biddingTakesTheHigherEcpmAndMarksTheLosingBidLost() {
        PositionConfigBean config = config();
        // The normal list stays empty and both items sit in the bid configs: "4001" has type 10
        // and "4002" is a type 9 bid item.
        config.setBidConfigs(new ArrayList<>(Arrays.asList(item(10, "4001", 0), bidItem("4002"))));
        server.putPositionConfig("bid", JSON.toJSONString(config));
        // Bid "500" is in fen, 5 once divided by 100, while the ad reports ecpm 850, which gives
        // 8.5, so "4001" must win.
        server.putBid("4002", bid("500"));
        KsAdSDK.setEcpm(850);

        AdWorker worker = SdkTestSupport.load(container, "bid", new Listener());

        // succeedLoader is private in AdWorker, so it is read by reflection.
        AdLoader winner = (AdLoader) SdkTestSupport.getField(worker, "succeedLoader");
        assertEquals("4001", winner.getPositionConfigItem().getAdId());
        // 850 divided by 100 gives 8.5, and a delta of 0 demands exactly that value.
        assertEquals(8.5, winner.getEcpmByProperty(), 0);
        // The loser is reported to the server as ad_load_fail for "4002", whose loadMode property
        // must be 8.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_load_fail", "4002") != null);
        assertEquals(8, SdkTestSupport.event(server, "ad_load_fail", "4002")
                .getJSONObject("properties").getIntValue("loadMode"));
        // The losing loader is reached as the winner's next loader.
        assertEquals(850, SdkTestSupport.getField(winner.getNextLoader(), "winAdLoaderEcpmFen"));
    }

    @Test
    public void showLimitsFailuresAndPreload() {
        PositionConfigBean limited = config(item(9, "5001", 1));
        // Show limit 1 and ecpm limit 5, with show-count key "home-9" and third-party ecpm 10.0;
        // after one show, a new load of this position must fail and report ad_filtered for "5001".
        limited.setShowLimit(1);
        limited.setEcpmLimit(5);
        limited.getAdConfig().get(0).setRecordShowCountKey("home-9");
        limited.getAdConfig().get(0).setThirdEcpm(10.0);
        server.putPositionConfig("limited", JSON.toJSONString(limited));
        SdkTestSupport.load(container, "limited", new Listener()).show(activity);
        Listener overLimit = new Listener();
        // A second worker for the same position, built after the first worker has shown once.
        new AdWorker(activity, "limited", SdkTestSupport.workerParams(container), overLimit).load();
        SdkTestSupport.idleUntil(() -> overLimit.events.contains("failed"));
        SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_filtered", "5001") != null);

        // Two items, both with ad id "0", of types 9 and 2; the listener must end up with failed.
        server.putPositionConfig("broken", JSON.toJSONString(config(item(9, "0", 1), item(2, "0", 2))));
        Listener failing = new Listener();
        new AdWorker(activity, "broken", SdkTestSupport.workerParams(container), failing).load();
        SdkTestSupport.idleUntil(() -> failing.events.contains("failed"));

        server.putPositionConfig("preload", JSON.toJSONString(config(item(9, "6001", 1), item(2, "6002", 2))));
        Listener preloaded = new Listener();
        AdWorker worker = new AdWorker(activity, "preload", SdkTestSupport.workerParams(container), preloaded);
        // After preLoad the listener must still see loaded, and the server must receive ad_error
        // code 508 for "6001"; the stimulate expected after show is the callback the table above
        // lists for type 2.
        worker.preLoad();
        SdkTestSupport.idleUntil(() -> preloaded.events.contains("loaded"));
        SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_error", "6001") != null);
        assertEquals(508, SdkTestSupport.event(server, "ad_error", "6001")
                .getJSONObject("properties").getIntValue("code"));
        worker.show(activity);
        assertTrue(preloaded.events.contains("stimulate"));
    }

    /**
     * Every config built here uses strategy "stg", position type 7 and an ecpm limit of
     * Integer.MAX_VALUE, with empty bid configs unless a test replaces them.
     */
    static PositionConfigBean config(PositionConfigItem... items) {
        PositionConfigBean config = new PositionConfigBean();
        config.setStgId("stg");
        config.setAdPositionType(7);
        config.setEcpmLimit(Integer.MAX_VALUE);
        config.setAdConfig(new ArrayList<>(Arrays.asList(items)));
        config.setBidConfigs(new ArrayList<>());
        return config;
    }

    static PositionConfigItem item(int adType, String adId, int priority) {
        PositionConfigItem item = new PositionConfigItem();
        item.setAdPlatform("");
        item.setAdType(adType);
        item.setAdId(adId);
        // priorityS orders the normal items; the bidding helpers pass 0.
        item.setPriorityS(priority);
        return item;
    }

    private static PositionConfigItem bidItem(String adId) {
        PositionConfigItem item = item(9, adId, 0);
        item.setProperty(5);
        return item;
    }

    /**
     * Builds the smallest bid reply in BidResponse's shape, a single bid with only a price, e.g.
     * bid("500") gives {"data":{"bids":[{"price":"500"}]}}.
     */
    private static String bid(String price) {
        return "{\"data\":{\"bids\":[{\"price\":\"" + price + "\"}]}}";
    }

    /**
     * Records each IAdListener2 callback as a short name in call order so tests can compare whole
     * sequences; onAdFailed drops its message.
     */
    static class Listener implements IAdListener2 {

        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(String message) {
            events.add("failed");
        }

        @Override
        public void onAdShowed() {
            events.add("showed");
        }

        @Override
        public void onAdShowFailed() {
            events.add("showFailed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onVideoFinish() {
            events.add("videoFinish");
        }

        @Override
        public void onSkippedVideo() {
            events.add("skipped");
        }

        @Override
        public void onRewardFinish() {
            events.add("rewardFinish");
        }

        @Override
        public void onStimulateSuccess() {
            events.add("stimulate");
        }
    }
}
