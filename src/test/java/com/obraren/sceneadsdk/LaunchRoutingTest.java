/*
 * Checks two things about messages built by LaunchUtils.makeLaunch. First, launching one on the
 * application restarts the configured main activity and records the message's data value in two
 * SDK statics. Second, the intent-injection helpers change nothing on null or empty input, and
 * otherwise write the launch type, the URL and the back route as extras. Each test gets its own
 * BackendServer, started before and stopped after, so SDK init always talks to a fresh local host.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import backend.standin.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launch messages: the relaunch of the app's main activity and the extras the routes put into their intents.
 * The type and data keys are hidden strings (""), so each key of a message is "" and every route declines.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps received events and served configs from carrying over
        // between tests; its host reaches the SDK through SdkTestSupport.params.
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchRelaunchesMainActivityAndRecordsTheMessage() throws Exception {
        SceneAdParams params = SdkTestSupport.params(server.getHost());
        params.setMainActivityClass(Activity.class);
        SdkTestSupport.init(params);
        Application app = RuntimeEnvironment.getApplication();
        // Drops any starts already queued, so the next started intent read below is the one this
        // launch caused.
        shadowOf(app).clearNextStartedActivities();

        LaunchUtils.launch(app, LaunchUtils.makeLaunch("web", new JSONObject().put("", "true").toString()));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        // A second queued start would mean a route opened a page as well as the relaunch, so an
        // empty queue proves the relaunch was the only start.
        assertNull("a route opened a page", shadowOf(app).getNextStartedActivity());
        // The data value "true" ends up both in AdCoreEnv's delayMsg and in StatisticsManager's
        // pageEnterFrom; passing a Class to getField reads them as private statics.
        assertEquals("true", SdkTestSupport.getField(AdCoreEnv.class, "delayMsg"));
        assertEquals("true", SdkTestSupport.getField(StatisticsManager.class, "pageEnterFrom"));
    }

    @Test
    public void makeLaunchAndIntentInjection() throws Exception {
        // makeLaunch takes the data as a JSON string and nests it as an object, so the value comes
        // back through getJSONObject and then getString.
        JSONObject message = new JSONObject(LaunchUtils.makeLaunch("web", "{\"\":\"back\"}"));
        assertEquals("back", message.getJSONObject("").getString(""));

        Intent intent = new Intent();
        // A null intent, a null route or an empty type must each be a no-op that does not throw;
        // the hasExtra check shows nothing was written.
        LaunchUtils.injectBackRouteIntoIntent(null, message);
        LaunchUtils.injectBackRouteIntoIntent(intent, null);
        LaunchUtils.injectLaunchTypeToIntent(null, "web", "http://page");
        LaunchUtils.injectLaunchTypeToIntent(intent, "", "http://page");
        assertFalse(intent.hasExtra(""));

        // Each assertion reads the same extra name, so it sees only the latest value written:
        // first the type alone when the URL is empty, then the URL, then the back route.
        LaunchUtils.injectLaunchTypeToIntent(intent, "web", "");
        assertEquals("web", intent.getStringExtra(""));
        LaunchUtils.injectLaunchTypeToIntent(intent, "web", "http://page");
        assertEquals("http://page", intent.getStringExtra(""));
        LaunchUtils.injectBackRouteIntoIntent(intent, message.getJSONObject(""));
        assertEquals("back", intent.getStringExtra(""));
    }
}
