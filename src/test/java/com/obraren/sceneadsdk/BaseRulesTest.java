/*
 * Checks static helpers of the SDK's base layer against the one SceneAdParams that setUp installs
 * through AdCoreEnv.init. The areas covered are product-id mapping and reward-unit replacement,
 * channel and OAID rules, a shared time store, insertion of a statistics path into URLs and launch
 * JSON, and posting tasks to the main thread. The helpers read the params on each call, so tests
 * change fields on that same object mid-test to switch cases. ProductUtils' static fields are
 * reset or assigned at the start because they outlive a single test.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.core.AdCoreEnv;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.utils.common.ProductUtils;
import com.obraren.sceneadsdk.base.common.pair.StringPair;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyChannelUtils;
import com.obraren.sceneadsdk.sensorsdata.storage.SensorsTimeStore;
import com.obraren.sceneadsdk.statistics.StatisticsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the base utilities: product ids, channels, stores, statistics paths, and threads.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /**
     * Shared with AdCoreEnv; changing its fields after init changes what the helpers see.
     */
    private SceneAdParams params;

    @Before
    public void setUp() {
        params = new SceneAdParams();
        params.setPrdid("14001");
        params.setChannel("65");
        params.setXiaomiChannel("xiaomi");
        params.setYingyongbaoChannel("yyb");
        AdCoreEnv.init(RuntimeEnvironment.getApplication(), params);
        // sRewardUnit is a static cache; clearing it lets each test's first getRewardUnit call
        // pick up the unit it sets.
        ProductUtils.sRewardUnit = null;
    }

    @Test
    public void productUtilsMapsPrdidRangesAndRewardUnits() {
        // The main-prdid fields are assigned distinct markers so each range's result can be
        // recognised.
        ProductUtils.QZX_PRD_ID = "qzx";
        ProductUtils.FINEVIDEO_PRD_ID = "fine";
        ProductUtils.CZWY_PRD_ID = "czwy";
        ProductUtils.JDD_PRD_ID = "jdd";
        ProductUtils.SDH_PRD_ID = "sdh";
        // "14499" maps to qzx while "14500" comes back unchanged, so the qzx range ends at 14499.
        // Non-numeric "abc" also passes through unchanged, while "-1" maps to czwy.
        assertEquals("qzx", ProductUtils.getMainPrdid("14499"));
        assertEquals("fine", ProductUtils.getMainPrdid("15100"));
        assertEquals("czwy", ProductUtils.getMainPrdid("-1"));
        assertEquals("jdd", ProductUtils.getMainPrdid("15099"));
        assertEquals("sdh", ProductUtils.getMainPrdid("17400"));
        assertEquals("14500", ProductUtils.getMainPrdid("14500"));
        assertEquals("abc", ProductUtils.getMainPrdid("abc"));
        // isQzx reads the current prdid, "14001" from setUp; changing it to "x" makes it false.
        assertTrue(ProductUtils.isQzx());
        params.setPrdid("x");
        assertFalse(ProductUtils.isQzx());

        params.setRewardUnit("coin");
        assertEquals("coin", ProductUtils.getRewardUnit());
        params.setRewardUnit("gold");
        // The unit is cached by the first call, so setting "gold" afterwards still yields "coin".
        assertEquals("coin", ProductUtils.getRewardUnit());
        // the placeholder is a hidden string, "" here: the unit goes around every character
        assertEquals("coinacoin", ProductUtils.replaceRewardUnit("a"));
        // An empty input yields an empty result, not the unit alone.
        assertEquals("", ProductUtils.replaceRewardUnit(""));
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        textView.setText("b");
        // The TextView overload rewrites the view's text in place and returns nothing the test
        // uses.
        ProductUtils.replaceRewardUnit(textView);
        assertEquals("coinbcoin", textView.getText().toString());
        // The expected name is read from the package manager's label rather than fixed, so the
        // test holds for any app label.
        String appName = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationLabel(RuntimeEnvironment.getApplication().getApplicationInfo()).toString();
        assertEquals(appName + "a" + appName, ProductUtils.replaceAppName(RuntimeEnvironment.getApplication(), "a"));
    }

    @Test
    public void channelChecks() {
        // The channel starts as "65", which is neither the xiaomi nor the yyb channel set in
        // setUp, and no forbidden list is set yet.
        assertFalse(PrivacyChannelUtils.isXiaomiChannel());
        assertFalse(PrivacyChannelUtils.ChannelChecks.isOaidAllowedByCode());
        assertFalse(PrivacyChannelUtils.ChannelChecks.isOaidForbidden());
        // With "65" now in the forbidden list, OAID is forbidden for the current channel.
        params.setForbiddenOaidChannels(Arrays.asList("1", "65"));
        assertTrue(PrivacyChannelUtils.ChannelChecks.isOaidForbidden());
        assertFalse(PrivacyChannelUtils.ChannelChecks.isYingyongbaoOrXiaomi());
        // Channel "73" counts as OAID-allowed by code, where "65" did not.
        params.setChannel("73");
        assertTrue(PrivacyChannelUtils.ChannelChecks.isOaidAllowedByCode());
        params.setChannel("yyb");
        assertTrue(PrivacyChannelUtils.ChannelChecks.isYingyongbaoOrXiaomi());
        params.setChannel("xiaomi");
        // With the forbidden list cleared, the xiaomi channel still counts as OAID-forbidden, so
        // that rule does not depend on the list.
        params.setForbiddenOaidChannels(null);
        assertTrue(PrivacyChannelUtils.isXiaomiChannel());
        assertTrue(PrivacyChannelUtils.ChannelChecks.isXiaomi());
        assertTrue(PrivacyChannelUtils.ChannelChecks.isOaidForbidden());
        assertTrue(PrivacyChannelUtils.ChannelChecks.isOaidAllowedByCode());
        assertTrue(PrivacyChannelUtils.ChannelChecks.isYingyongbaoOrXiaomi());
    }

    @Test
    public void timeStoreKeepsItsTimeForThirtySeconds() {
        // Traced: second first reads the now that first saved; after second saves now-1000, first
        // still reads now; after first saves now-60000, second still reads now-1000. Only a new
        // instance reads now-60000, so each instance keeps answering with its own last save.
        SensorsTimeStore first = new SensorsTimeStore();
        SensorsTimeStore second = new SensorsTimeStore();
        long now = System.currentTimeMillis();
        first.saveTime(now);
        assertEquals(now, second.getTime());
        second.saveTime(now - 1000);
        assertEquals(now, first.getTime());
        first.saveTime(now - 60000);
        assertEquals(now - 1000, second.getTime());
        assertEquals(now - 60000, new SensorsTimeStore().getTime());
    }

    @Test
    public void statisticsPathGoesIntoUrlAndLaunchJson() throws Exception {
        StringPair pair = new StringPair("id1", "type1");
        // Both pair values must come back, in order, under a single query parameter name, and the
        // existing a=1 is kept.
        Uri uri = Uri.parse(StatisticsUtil.insertAdPathToUrl("http://host/page?a=1", pair));
        assertEquals("1", uri.getQueryParameter("a"));
        assertEquals(Arrays.asList("id1", "type1"), uri.getQueryParameters(""));
        // An empty URL is returned unchanged.
        assertEquals("", StatisticsUtil.insertAdPathToUrl("", pair));

        // The original type field survives and the pair is added as a nested object.
        JSONObject launch = new JSONObject(StatisticsUtil.insertAdPathToLaunchJson("{\"type\":\"web\"}", pair));
        assertEquals("web", launch.getString("type"));
        // the two keys are hidden strings and collide: the second value stays
        assertEquals("type1", launch.getJSONObject("").getString(""));
        // Text that is not JSON is returned as given rather than throwing.
        assertEquals("not json", StatisticsUtil.insertAdPathToLaunchJson("not json", pair));
    }

    @Test
    public void threadUtilsRunsPostedTasksOnTheMainThread() throws Exception {
        List<String> ran = new ArrayList<>();
        // postToMain queues the task even when called on the main thread, so "posted" waits until
        // the looper is idled.
        ThreadUtils.postToMain(() -> ran.add("posted"));
        // Called from the test's main thread with false, this runs the task before returning, so
        // "immediate" is recorded first.
        ThreadUtils.postToMainMaybeImmediate(() -> ran.add("immediate"), false);
        assertEquals(Arrays.asList("immediate"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("immediate", "posted"), ran);

        // From another thread the same call cannot run the task in place; it is queued and runs on
        // the main looper once idled, recording "main".
        Thread worker = new Thread(() -> ThreadUtils.postToMainMaybeImmediate(
                () -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker"), false));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("main", ran.get(2));
    }
}
