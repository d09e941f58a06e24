/*
 * Starts the SDK against a local BackendServer and checks what init sets up and what the
 * position-config path returns. Init registers ad sources in SourceManager, reports the registered
 * components as an event and preloads, unless setForceNatureUser(true) is set.
 * PositionConfigController fetches a position's config from the server, copies config and request
 * fields onto each item, saves the result with AdPersistentCache, and answers from that cache when
 * the server is gone. Failures come back through IPositionConfigListener with the HTTP status or
 * -1, and a Result listener records whichever callback fires.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean.PositionConfigItem;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdPersistentCache;
import com.obraren.sceneadsdk.adcore.ad.source.DefaultAdSource;
import com.obraren.sceneadsdk.adcore.ad.source.FallbackAdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SourceManager;
import com.obraren.sceneadsdk.adcore.utils.common.MMKVUtils;
import com.obraren.sceneadsdk.config.AdSourceConfigManager;
import com.obraren.sceneadsdk.kuaishoucore.source.KuaishouSource;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyEventReporter;
import com.tencent.mmkv.MMKV;

import backend.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SDK's start, the ad-source registry and the position configs from the backend with their local cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartAndConfigTest {

    private BackendServer server;

    /**
     * Shared by tests that wait for a single failure; tests that need several outcomes build their
     * own Result, so an earlier callback cannot satisfy a later wait.
     */
    private final Result result = new Result();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initRegistersSourcesReportsComponentsAndPreloads() {
        SceneAdParams params = SdkTestSupport.params(server.getHost());
        params.setKuaiShouAppId("ks-app");
        // Only an app id is given here, and the list size of two below shows it adds no source.
        params.setMobvistaAppId("only-the-id");
        SdkTestSupport.init(params);

        SourceManager sourceManager = SourceManager.getInstance();
        assertTrue(sourceManager.getAdSource("") instanceof KuaishouSource);
        assertTrue(sourceManager.getAdSource("").isReady());
        assertTrue(sourceManager.getAdSource(new DefaultAdSource().getSourceType()) instanceof DefaultAdSource);
        // Exactly two sources: the one registered for the app id set above and the default source.
        assertEquals(2, sourceManager.getAdSourceList().size());
        assertEquals(true, SdkTestSupport.getField(sourceManager, "preloaded"));
        // The component report is sent asynchronously, so the test idles until the server has an
        // event before reading the first one.
        SdkTestSupport.idleUntil(() -> !server.getEvents().isEmpty());
        assertEquals("ad_component_contain", server.getEvents().get(0).getString("event"));
        assertEquals(Arrays.asList(""), server.getEvents().get(0).getJSONObject("properties").getJSONArray("components"));

        params = SdkTestSupport.params(server.getHost());
        // A second init with setForceNatureUser(true), on fresh singletons, registers no app-id
        // source and skips the preload.
        params.setForceNatureUser(true);
        SdkTestSupport.init(params);
        assertNull(SourceManager.getInstance().getAdSource(""));
        assertEquals(false, SdkTestSupport.getField(SourceManager.getInstance(), "preloaded"));
    }

    @Test
    public void positionConfigComesFromTheBackendOrItsCache() {
        SdkTestSupport.init(SdkTestSupport.params(server.getHost()));
        // The server answers pos1 with strategy stg-1, show limit 3, position type 7 and two ads,
        // and every item must carry these values.
        server.putPositionConfig("pos1", JSON.toJSONString(config("stg-1", 3, "ad-1", "ad-2")));
        PositionConfigController controller = PositionConfigController.getInstance(RuntimeEnvironment.getApplication());

        PositionConfigBean config = fetch(controller, "pos1");
        assertFalse(config.isLocalCacheConfig());
        // Each item gets the config's strategy id, its show limit as maxShowCount, the cp position
        // id and the position type, plus the product and position ids passed to
        // fetchPositionConfig.
        for (PositionConfigItem item : config.getAdConfig()) {
            assertEquals("stg-1", item.getStgId());
            assertEquals("prd", item.getAdProductID());
            assertEquals("pos1", item.getAdPositionID());
            assertEquals("cp-pos", item.getCpAdPosId());
            assertEquals(3, item.getMaxShowCount());
            assertEquals(7, item.getAdPositionType());
        }
        // A successful fetch also writes the config to the persistent cache under its position id.
        assertEquals("stg-1", AdPersistentCache.loadPositionConfig("pos1").getStgId());

        // A config marked usePreStg is not adopted: the fetch still returns the cached stg-1.
        PositionConfigBean preStg = config("stg-2", 3, "ad-3");
        preStg.setUsePreStg(true);
        server.putPositionConfig("pos1", JSON.toJSONString(preStg));
        assertEquals("stg-1", fetch(controller, "pos1").getStgId());

        // With the server stopped, the controller answers from the cache, marks the config as
        // local and fills in the request's position id on its items.
        server.stop();
        config = fetch(controller, "pos1");
        assertTrue(config.isLocalCacheConfig());
        assertEquals("stg-1", config.getStgId());
        assertEquals("pos1", config.getAdConfig().get(1).getAdPositionID());

        // A position that was never cached has nothing to fall back on, so the listener gets a
        // failure.
        controller.fetchPositionConfig("prd", "unknown", result);
        SdkTestSupport.idleUntil(() -> result.failMessage != null);
    }

    @Test
    public void positionConfigErrors() {
        SdkTestSupport.init(SdkTestSupport.params(server.getHost()));
        PositionConfigController controller = PositionConfigController.getInstance(RuntimeEnvironment.getApplication());

        // An unknown position makes the server answer 404, and the controller passes that status
        // and the server's message through.
        controller.fetchPositionConfig("prd", "missing", result);
        SdkTestSupport.idleUntil(() -> result.failMessage != null);
        assertEquals(404, result.failCode);
        assertTrue(result.failMessage.endsWith("no config: position missing"));

        Result parse = new Result();
        // A body that is not JSON fails with code -1 and a message naming the JSONException.
        server.putPositionConfig("broken", "not json");
        controller.fetchPositionConfig("prd", "broken", parse);
        SdkTestSupport.idleUntil(() -> parse.failMessage != null);
        assertEquals(-1, parse.failCode);
        assertTrue(parse.failMessage.contains("JSONException"));

        Result empty = new Result();
        // No ads and no strategy id count as a failure with -1, while no ads with a strategy id
        // arrive as a success with an empty config, as the last case shows.
        server.putPositionConfig("empty", JSON.toJSONString(config(null, 0)));
        controller.fetchPositionConfig("prd", "empty", empty);
        SdkTestSupport.idleUntil(() -> empty.failMessage != null);
        assertEquals(-1, empty.failCode);

        Result emptyWithStrategy = new Result();
        server.putPositionConfig("empty-stg", JSON.toJSONString(config("stg-9", 0)));
        controller.fetchPositionConfig("prd", "empty-stg", emptyWithStrategy);
        SdkTestSupport.idleUntil(() -> emptyWithStrategy.config != null);
        assertTrue(emptyWithStrategy.config.isEmpty());
    }

    @Test
    public void dynamicIdsRegisterTheirPlatforms() {
        // MMKV must be initialized before the store is written; the store id and key come from
        // AdPersistentCache, so the seeded list lands where init reads it.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        String storeId = (String) SdkTestSupport.getField(AdPersistentCache.class, "storeId");
        String sourceIdsKey = (String) SdkTestSupport.getField(AdPersistentCache.class, "sourceIdsKey");
        // Two saved platform entries: one named Dyn and one with an empty platform name.
        MMKVUtils.mmkvWithID(storeId).encode(sourceIdsKey,
                "[{\"platform\":\"Dyn\",\"appId\":\"a1\"},{\"platform\":\"\",\"appId\":\"a2\"}]");

        SdkTestSupport.init(SdkTestSupport.params(server.getHost()));

        // Both entries become configs, and getConfig finds the named one under the upper-case name
        // DYN.
        assertEquals(2, AdSourceConfigManager.getInstance().getConfigs().size());
        assertNotNull(AdSourceConfigManager.getInstance().getConfig("DYN"));
        SourceManager sourceManager = SourceManager.getInstance();
        // A platform with no built-in source gets a FallbackAdSource that reports the platform
        // name exactly as saved.
        assertTrue(sourceManager.getAdSource("Dyn") instanceof FallbackAdSource);
        assertEquals("Dyn", sourceManager.getAdSource("Dyn").getSourceType());
        // The entry with the empty platform name registers no source.
        assertNull(sourceManager.getAdSource(""));
    }

    @Test
    public void privacyEventsReachTheBackend() {
        SdkTestSupport.init(SdkTestSupport.params(server.getHost()));
        // These two reports, plus the component event sent during init, make the three events
        // waited for.
        PrivacyEventReporter.reportPrivacyStatus(1, 2);
        PrivacyEventReporter.reportPrivacyCount(5);
        SdkTestSupport.idleUntil(() -> server.getEvents().size() == 3);
        JSONObject status = server.getEvents().get(1);
        JSONObject count = server.getEvents().get(2);
        // The two reports can arrive in either order; a count event carrying 1 under the compared
        // property is really the status event, so the two are swapped before asserting.
        if (count.getJSONObject("properties").getIntValue("") == 1) {
            JSONObject swap = status;
            status = count;
            count = swap;
        }
        assertEquals(1, status.getJSONObject("properties").getIntValue(""));
        assertEquals(5, count.getJSONObject("properties").getIntValue(""));
    }

    /**
     * Sets cp position id cp-pos and position type 7, and makes one item per ad id with only its
     * ad id set; a null stgId or no ad ids build the empty cases.
     */
    private static PositionConfigBean config(String stgId, int showLimit, String... adIds) {
        PositionConfigBean config = new PositionConfigBean();
        config.setStgId(stgId);
        config.setCpAdPosId("cp-pos");
        config.setShowLimit(showLimit);
        config.setAdPositionType(7);
        config.setAdConfig(new ArrayList<>());
        for (String adId : adIds) {
            PositionConfigItem item = new PositionConfigItem();
            item.setAdId(adId);
            config.getAdConfig().add(item);
        }
        return config;
    }

    /**
     * Fetches with product prd and waits for either callback; if the fetch failed, the assertion
     * fails with the failure message, so callers always get a non-null config.
     */
    private PositionConfigBean fetch(PositionConfigController controller, String positionId) {
        Result fetched = new Result();
        controller.fetchPositionConfig("prd", positionId, fetched);
        SdkTestSupport.idleUntil(() -> fetched.config != null || fetched.failMessage != null);
        assertNotNull(fetched.failMessage, fetched.config);
        return fetched.config;
    }

    /**
     * Keeps the last callback's data in plain fields, which idleUntil conditions read on the test
     * thread between looper idles.
     */
    private static class Result implements IPositionConfigListener {
        PositionConfigBean config;
        int failCode;
        String failMessage;

        @Override
        public void onGetConfigSuccess(PositionConfigBean config) {
            this.config = config;
        }

        @Override
        public void onGetConfigFail(int code, String message) {
            failCode = code;
            failMessage = message;
        }
    }
}
