/*
 * Runs the SDK end to end as an app would, with nothing asserted: the printed callbacks are the
 * result. It starts a local BackendServer, serves a config for one position, inits the SDK with an
 * app id, then loads and shows that position's ad with an AdWorker. The listener prints every
 * callback and sets a flag on load success or failure. The test idles the looper until that flag
 * is set before calling show.
 */
package com.obraren.sceneadsdk.example;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.SdkTestSupport;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener2;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import backend.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example host: an app, played by Robolectric, that starts the SDK against the backend stand-in, loads the ad
 * of one position and shows it, printing each callback. Run it with the README's command. It also prints one
 * NoSuchFieldException trace: KuaishouInterstitialSource reflects on a hidden field name, and the loader catches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private static final String POSITION = "home_interstitial";

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start();
        // One ad entry with an empty platform name, ad type 9, ad id 10001 and priority 1; as the
        // start test shows for getAdSource(""), the empty name is the source that the app id set
        // below registers.
        backend.putPositionConfig(POSITION, "{\"stgId\":\"example\",\"adPositionType\":1,"
                + "\"adConfig\":[{\"adPlatform\":\"\",\"adType\":9,\"adId\":\"10001\",\"priorityS\":1}]}");

        SceneAdParams params = new SceneAdParams();
        params.setServerHost(backend.getHost());
        params.setKuaiShouAppId("example-app");
        // Unlike the tests, this calls SceneAdSdk.init directly, without first clearing the
        // singletons.
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWorkerParams workerParams = new AdWorkerParams();
        workerParams.setBannerContainer(new FrameLayout(activity));
        // A one-element array, so the anonymous listener can set a flag that the waiting lambda
        // reads.
        boolean[] done = new boolean[1];
        AdWorker worker = new AdWorker(activity, POSITION, workerParams, new IAdListener2() {
            @Override
            public void onAdLoaded() {
                print("onAdLoaded");
                done[0] = true;
            }

            @Override
            public void onAdFailed(String message) {
                print("onAdFailed: " + message);
                // Either load outcome ends the wait, so show is called even after a failed load.
                done[0] = true;
            }

            @Override
            public void onAdShowed() {
                print("onAdShowed");
            }

            @Override
            public void onAdShowFailed() {
                print("onAdShowFailed");
            }

            @Override
            public void onAdClicked() {
                print("onAdClicked");
            }

            @Override
            public void onAdClosed() {
                print("onAdClosed");
            }

            @Override
            public void onVideoFinish() {
                print("onVideoFinish");
            }

            @Override
            public void onSkippedVideo() {
                print("onSkippedVideo");
            }

            @Override
            public void onRewardFinish() {
                print("onRewardFinish");
            }

            @Override
            public void onStimulateSuccess() {
                print("onStimulateSuccess");
            }
        });
        print("load " + POSITION);
        worker.load();
        SdkTestSupport.idleUntil(() -> done[0]);
        print("show");
        // Show's callbacks are not waited for; the server is stopped as soon as show returns.
        worker.show(activity);
        backend.stop();
    }

    /**
     * Adds a fixed prefix to each line written to standard output.
     */
    private static void print(String line) {
        System.out.println("[example host] " + line);
    }
}
