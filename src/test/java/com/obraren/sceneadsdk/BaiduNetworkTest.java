/*
 * Drives each Baidu ad loader through a real AdWorker against a local BackendServer. setUp starts
 * the server, inits the SDK with a Baidu app id and resets the Baidu ECPM. Each test then builds
 * loaders, waits for the listener's first event and reads the worker's private succeedLoader to
 * see which loader served. loadInGroup chains BaiduAdLoaderFactory loaders directly in one
 * NormalPriorityGroup, while two tests publish a position config and call AdWorker.load as an app
 * would. Event order is checked against the shared Listener's list, so shows, clicks and dialog
 * dismissals must happen in the order the ad reports them.
 */
package com.obraren.sceneadsdk;

import static com.obraren.sceneadsdk.AdLoadAndShowTest.config;
import static com.obraren.sceneadsdk.AdLoadAndShowTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.MobadsSdk;
import com.baidu.mobads.sdk.api.XNativeView;
import com.obraren.sceneadsdk.AdLoadAndShowTest.Listener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean.PositionConfigItem;
import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.LoaderBuilder;
import com.obraren.sceneadsdk.adcore.ad.loader.NormalPriorityGroup;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.baidu.ad.BaiduNativeAd;
import com.obraren.sceneadsdk.baidu.ad.BaiduVideoNativeAd;
import com.obraren.sceneadsdk.baidu.ad.BaiduSimpleNativeAd;
import com.obraren.sceneadsdk.baiducore.R;
import com.obraren.sceneadsdk.baiducore.factory.BaiduAdLoaderFactory;
import com.obraren.sceneadsdk.baiducore.factory.BaiduSource;
import com.obraren.sceneadsdk.baiducore.loader.BaiduFeedNativeAd;
import com.obraren.sceneadsdk.baiducore.loader.BaiduNativeFeedLoader;

import backend.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Baidu network's loaders load through the Baidu SDK stand-in and show, alone and as AdWorker picks them.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduNetworkTest {

    /**
     * Started fresh for every test and stopped in tearDown, so position configs and reported
     * events never carry over between tests.
     */
    private BackendServer server;

    private Activity activity;

    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        SceneAdParams params = SdkTestSupport.params(server.getHost());
        params.setBaiduAppId("bd-app");
        SdkTestSupport.init(params);
        // MobadsSdk's ECPM is static; resetting it to 0 keeps the 300 set by the bidding test from
        // reaching the other tests.
        MobadsSdk.setEcpm(0);
        container = SdkTestSupport.adContainer();
        // The container's context is an Activity, and that same Activity is passed to every loader
        // and to every show call.
        activity = (Activity) container.getContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyBaiduAdTypeHandsOverOnAnErrorThenLoadsAndShows() {
        // Each row is an ad type followed by the events its show and click must produce. Before
        // comparing, the type cell is replaced by "loaded", since loadInGroup has already asserted
        // that first event.
        String[][] expected = {
                {"2", "showed", "clicked", "closed"},
                {"3", "showed", "clicked"},
                {"4", "showed", "clicked"},
                {"5", "showed", "clicked"},
                {"6", "showed", "clicked", "videoFinish", "rewardFinish", "stimulate", "closed"},
                {"8", "showed", "clicked", "closed"},
                {"10", "showed", "clicked", "closed"},
                {"11", "showed", "clicked", "videoFinish", "closed"},
                {"12", "showed", "clicked"},
                {"13", "showed", "clicked"},
                {"14", "showed", "clicked", "videoFinish", "closed"},
        };
        for (String[] type : expected) {
            int adType = Integer.parseInt(type[0]);
            Listener listener = new Listener();
            // Clears the previous type's views so that child 0 is this type's ad.
            container.removeAllViews();
            // The first item has an empty ad id and must fail, so serving the second (ad id "80"
            // plus the type, e.g. "802" for type 2) shows the group handing over on error.
            AdWorker worker = loadInGroup(listener, item(adType, "", 1), item(adType, "80" + adType, 1));
            assertEquals(type[0], "80" + adType, served(worker).getPositionConfigItem().getAdId());
            worker.show(activity);
            // Some types render into the container and others only into a dialog; both steps are
            // conditional so one loop covers every type.
            if (container.getChildCount() > 0) {
                container.getChildAt(0).performClick();
            }
            // getLatestDialog can return a dialog from an earlier type, which was dismissed, hence
            // the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                ViewGroup content = dialog.findViewById(android.R.id.content);
                ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
                dialog.dismiss();
                // Idling the main looper lets the queued close callback reach the listener before
                // the events are compared.
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<String> events = new ArrayList<>(Arrays.asList(type));
            events.set(0, "loaded");
            assertEquals(type[0], events, listener.events);
        }
        // Types 7 and 9 are each paired with a type-3 item. The type-3 loader, a
        // BaiduNativeFeedLoader, must serve, and the first item's failure must reach the backend
        // as ad_load_fail with its ad id, "907" or "909".
        for (int deprecated : new int[]{7, 9}) {
            AdWorker worker = loadInGroup(new Listener(), item(deprecated, "90" + deprecated, 1), item(3, "903", 1));
            assertTrue(served(worker) instanceof BaiduNativeFeedLoader);
            // The failure event is sent asynchronously, so the test idles until the server has
            // recorded it.
            SdkTestSupport.idleUntil(() -> SdkTestSupport.event(server, "ad_load_fail", "90" + deprecated) != null);
        }
    }

    @Test
    public void aPositionOfATypeOnlyBaiduMakesIsServedByBaidu() {
        // Only a type-13 item is configured, so the position-config path must pick a Baidu loader
        // on its own, without loadInGroup's explicit factory call.
        server.putPositionConfig("feed", JSON.toJSONString(config(item(13, "7001", 1))));
        Listener listener = new Listener();
        AdWorker worker = new AdWorker(activity, "feed", SdkTestSupport.workerParams(container), listener);
        worker.load();
        // load is asynchronous; waiting for the first event avoids reading succeedLoader before it
        // is set.
        SdkTestSupport.idleUntil(() -> !listener.events.isEmpty());

        assertTrue(served(worker) instanceof BaiduFeedNativeAd);
        worker.show(activity);
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), listener.events);
    }

    @Test
    public void nativeAdsGiveTheirMaterialAndTakeClicksOnTheAppsView() throws Exception {
        Object[][] natives = {{3, BaiduNativeAd.class}, {4, BaiduSimpleNativeAd.class}, {5, BaiduVideoNativeAd.class}};
        // nativeAdData is private on AdLoader, so reflection reads the NativeAd the loader built.
        Field nativeAdData = AdLoader.class.getDeclaredField("nativeAdData");
        nativeAdData.setAccessible(true);
        for (Object[] type : natives) {
            String id = "60" + type[0];
            Listener listener = new Listener();
            // Each type gets the ad id "60" plus its type, e.g. "603", and loads alone in its own
            // group.
            NativeAd<?> ad = (NativeAd<?>) nativeAdData.get(served(loadInGroup(listener, item((int) type[0], id, 1))));

            assertEquals(type[1], ad.getClass());
            assertEquals("Details", ad.getBtnText());
            // Button text and ad tag are the Baidu values the test expects; only the video type
            // exposes an XNativeView as its advanced view.
            assertEquals(R.mipmap.sceneadsdk_module_baidu_ad_logo, ad.getAdTag());
            if (ad instanceof BaiduVideoNativeAd) {
                assertTrue(ad.getAdvancedView() instanceof XNativeView);
            } else {
                assertNull(ad.getAdvancedView());
            }

            View button = new View(activity);
            container.addView(button);
            // Registers with a null container and the app's own plain view. After clicking that
            // view, the listener must hold "showed" then "clicked", although show is never called.
            ad.registerView(null, button);
            button.performClick();
            assertEquals(Arrays.asList("loaded", "showed", "clicked"), listener.events);
        }
    }

    @Test
    public void aBiddingBaiduSourceReportsItsEcpmAndLosesToAHigherOne() {
        MobadsSdk.setEcpm(300);
        PositionConfigItem bidder = item(13, "9001", 0);
        // Property 5 is set on this item only, so its ECPM comes from the SDK, while the other
        // item carries a fixed third-party ECPM.
        bidder.setProperty(5);
        PositionConfigItem higher = item(12, "9002", 0);
        // 8.0 beats the bidder's 3.0, so 9002 must serve and 9001 must be chained behind it as the
        // next loader.
        higher.setThirdEcpm(8.0);
        PositionConfigBean config = config();
        config.setBidConfigs(new ArrayList<>(Arrays.asList(higher, bidder)));
        server.putPositionConfig("bid", JSON.toJSONString(config));
        Listener listener = new Listener();
        AdWorker worker = new AdWorker(activity, "bid", SdkTestSupport.workerParams(container), listener);
        worker.load();
        SdkTestSupport.idleUntil(() -> !listener.events.isEmpty());

        assertEquals("9002", served(worker).getPositionConfigItem().getAdId());
        AdLoader loser = served(worker).getNextLoader();
        assertEquals("9001", loser.getPositionConfigItem().getAdId());
        assertEquals(3.0, loser.getEcpmByProperty(), 0);
    }

    /**
     * Loads the items' Baidu loaders in one priority group of a new AdWorker, as AdLoaderFactory chains them.
     */
    private AdWorker loadInGroup(Listener listener, PositionConfigItem... items) {
        // The worker is only the owner handed to the builder; its own load is never called, so it
        // fetches no position config.
        AdWorker worker = new AdWorker(activity, "group", SdkTestSupport.workerParams(container), listener);
        LoaderBuilder builder = new LoaderBuilder();
        builder.setAdWorker(worker);
        NormalPriorityGroup group = new NormalPriorityGroup(builder);
        for (PositionConfigItem item : items) {
            // Loaders join the group in argument order; the first test relies on the failing
            // empty-id item being tried before the valid one.
            group.addLoader(BaiduAdLoaderFactory.createLoader(activity, new BaiduSource(), item, listener,
                    worker.getParams(), "group"));
        }
        group.load();
        SdkTestSupport.idleUntil(() -> !listener.events.isEmpty());
        // Exactly "loaded" and nothing else: a loader that fails inside the group must not report
        // "failed" when a later one succeeds.
        assertEquals(Arrays.asList("loaded"), listener.events);
        return worker;
    }

    private static AdLoader served(AdWorker worker) {
        // succeedLoader is private on AdWorker and is read by reflection to find the loader that
        // served.
        return (AdLoader) SdkTestSupport.getField(worker, "succeedLoader");
    }

}
