/*
 * Drives three SDK views inside a Robolectric activity that is created fresh for each test.
 * DayRewardDialog picks its message from the excitation bean's award count and bounced style, and
 * launches links through LaunchUtils. ShakeView starts its animation and scales to half size once
 * laid out, then hides after a delay. CustomDialog shows its loading dialog at most once and shows
 * none after it is dismissed. Time moves only when the main looper is idled, never by real
 * waiting.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.reward_download.view.CustomDialog;
import com.obraren.sceneadsdk.adcore.ad.view.ShakeView;
import com.obraren.sceneadsdk.adcore.base.views.DayRewardDialog;
import com.obraren.sceneadsdk.adcore.core.launch.LaunchUtils;
import com.obraren.sceneadsdk.adcore.utils.graphics.PxUtils;
import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The SDK's screens on an activity: the day's reward dialog, the shake view and the dialog base's loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs shown on it get
        // a window and can report isShowing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dayRewardDialogPicksItsPageAndClosesFromIt() {
        AdModuleExcitationBean bean = new AdModuleExcitationBean();
        // Three usable awards select the remaining-awards message, formatted with the count 3.
        bean.setUsableAwardCount(3);
        DayRewardDialog dialog = new DayRewardDialog(activity);
        dialog.show(bean);
        assertEquals(activity.getString(R.string.scenesdk_reward_award_left, 3), messageOf(dialog));
        dialog.getContentView().findViewById(R.id.reward_page_close).performClick();
        assertFalse(dialog.isShowing());

        // With zero awards left, the bounced style picks the message: 1 gives the bounced text and
        // 2 the no-award text, each shown on a new dialog.
        bean.setUsableAwardCount(0);
        bean.setBouncedStyle(1);
        dialog = new DayRewardDialog(activity);
        dialog.show(bean);
        assertEquals(activity.getString(R.string.scenesdk_reward_bounced), messageOf(dialog));

        bean.setBouncedStyle(2);
        dialog = new DayRewardDialog(activity);
        dialog.show(bean);
        assertEquals(activity.getString(R.string.scenesdk_reward_no_award), messageOf(dialog));
    }

    @Test
    public void dayRewardDialogJumpLaunchesTheLinkWithItsEnterFrom() throws Exception {
        DayRewardDialog dialog = new DayRewardDialog(activity);
        StatisticsManager.recordPageEnterFrom("before");
        // An empty link changes nothing: the enter-from recorded just before is still there
        // afterwards.
        dialog.handleJump("");
        assertEquals("before", SdkTestSupport.getField(StatisticsManager.class, "pageEnterFrom"));

        // The dialog's enter-from key and value are hidden strings (""): the launch records "" as the page.
        dialog.handleJump(LaunchUtils.makeLaunch("web", "{\"\":\"elsewhere\"}"));
        assertEquals("", SdkTestSupport.getField(StatisticsManager.class, "pageEnterFrom"));
        // The jump records the page but starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shakeViewPlaysScalesDownAndHides() {
        ShakeView view = (ShakeView) LayoutInflater.from(activity).inflate(R.layout.scenesdk_shake_view, null);
        View lottie = view.findViewById(R.id.lottie_anim_view);
        // The animation view's width before attachment is kept so the halving can be checked after
        // layout.
        int lottieWidth = lottie.getLayoutParams().width;
        assertNull(lottie.getAnimation());

        // Attaching the view at 135 by 130 dp and idling the looper runs its layout and posted
        // work, which starts the animation.
        activity.setContentView(view, new ViewGroup.LayoutParams(PxUtils.dip2px(135), PxUtils.dip2px(130)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lottie.getAnimation());
        // Both scales and the animation view's width are expected at half, within a tolerance of
        // 0.01 for scale and one pixel for width.
        assertEquals(0.5f, view.getScaleX(), 0.01f);
        assertEquals(0.5f, view.getScaleY(), 0.01f);
        assertEquals(lottieWidth / 2f, lottie.getLayoutParams().width, 1f);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Five seconds of looper time passes the view's delayed hide, which also clears the
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, view.getVisibility());
        assertNull(lottie.getAnimation());
    }

    @Test
    public void customDialogShowsItsLoadingDialogOnceAndNoneOnceStopped() {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.show();
        // The loading dialog is a Dialog separate from the CustomDialog itself, so it becomes the
        // latest dialog.
        dialog.showLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != dialog && loading.isShowing());
        // A second call reuses the same loading dialog: the latest dialog is unchanged and only
        // two dialogs were ever shown, the CustomDialog and its loading dialog.
        dialog.showLoadingDialog();
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        dialog.hideLoadingDialog();
        assertFalse(loading.isShowing());
        // Once the CustomDialog is dismissed, showLoadingDialog shows nothing, even though the
        // loading dialog object still exists.
        dialog.dismiss();
        dialog.showLoadingDialog();
        assertFalse(loading.isShowing());
    }

    /**
     * Takes a CustomDialog, so it accepts the DayRewardDialog instances passed above, and reads
     * the text of the reward page's message view.
     */
    private static String messageOf(CustomDialog dialog) {
        return ((TextView) dialog.getContentView().findViewById(R.id.reward_page_message)).getText().toString();
    }
}
