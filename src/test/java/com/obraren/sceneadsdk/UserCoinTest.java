/*
 * Exercises coin operations through SceneAdFacade against the local server, which keeps the
 * balance across SDK inits. Each test starts the server and inits the SDK. Every facade created is
 * kept, so tearDown destroys it before the server stops. The Observer turns each ISceneAdObserver
 * callback into a string, so a test can assert the exact order of callbacks after waiting for a
 * given number of them.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;

import com.obraren.sceneadsdk.adcore.core.ISceneAdObserver;
import com.obraren.sceneadsdk.adcore.core.SceneAdFacade;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;

import backend.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's coins through SceneAdFacade: the SDK's user service asks the backend and the observer hears the results.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCoinTest {

    private BackendServer server;

    /**
     * Every facade made through facade() lands here, so tearDown can destroy all of them,
     * including ones a test never kept.
     */
    private final List<SceneAdFacade> facades = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        SdkTestSupport.init(SdkTestSupport.params(server.getHost()));
    }

    @After
    public void tearDown() {
        facades.forEach(SceneAdFacade::onDestroy);
        server.stop();
    }

    @Test
    public void addedCoinsReachTheUserInfo() {
        Observer observer = new Observer();
        SceneAdFacade facade = facade(observer);
        facade.addCoin(30, 1, "slot");
        // A successful add gives two callbacks, the amount added and then the new balance, so each
        // wait count grows by two.
        observer.await(2);
        facade.addCoin(12, 1, "slot");
        observer.await(4);
        facade.getUserInfo();
        observer.await(5);
        // The balance is 30 + 12 = 42, and getUserInfo reports the same value.
        assertEquals(Arrays.asList("added 30", "coins 30", "added 12", "coins 42", "user 42"), observer.heard);

        // A fresh init against the same server still sees 42, so the balance lives on the server,
        // not in the cleared SDK singletons.
        SdkTestSupport.init(SdkTestSupport.params(server.getHost()));
        Observer restarted = new Observer();
        facade(restarted).getUserInfo();
        restarted.await(1);
        assertEquals("user 42", restarted.heard.get(0));
    }

    @Test
    public void minusCoinWithinTheBalanceOnly() {
        Observer observer = new Observer();
        SceneAdFacade facade = facade(observer);
        facade.addCoin(50, 1, "slot");
        observer.await(2);
        // 50 − 20 leaves 30; taking 31 would go past that, so it fails with a single callback and
        // the balance stays 30.
        facade.minusCoin(20, 1, "slot");
        observer.await(4);
        facade.minusCoin(31, 1, "slot");
        observer.await(5);
        facade.getUserInfo();
        observer.await(6);
        // The first two entries are the initial add's callbacks and are skipped.
        assertEquals(Arrays.asList("minus", "coins 30", "minusFailed", "user 30"), observer.heard.subList(2, 6));
    }

    @Test
    public void refusedAddReportsItsMessageAndDestroyEndsTheEvents() {
        Observer observer = new Observer();
        SceneAdFacade facade = facade(observer);
        // A zero amount is refused with the server's message, and only one callback arrives.
        facade.addCoin(0, 1, "slot");
        observer.await(1);
        assertEquals("addFailed coin must be positive: 0", observer.heard.get(0));

        // After onDestroy the first observer hears nothing more, even though another facade's add
        // succeeds and gives two callbacks.
        facade.onDestroy();
        Observer other = new Observer();
        facade(other).addCoin(5, 1, "slot");
        other.await(2);
        assertEquals(1, observer.heard.size());
    }

    private SceneAdFacade facade(Observer observer) {
        SceneAdFacade facade = new SceneAdFacade(RuntimeEnvironment.getApplication(), observer);
        facades.add(facade);
        return facade;
    }

    private static class Observer implements ISceneAdObserver {
        final List<String> heard = new ArrayList<>();

        /**
         * Waits until at least count callbacks have arrived in total since the observer was made.
         */
        void await(int count) {
            SdkTestSupport.idleUntil(() -> heard.size() >= count);
        }

        @Override
        public void userStateReturned(UserInfoBean userInfoBean) {
            heard.add("user " + userInfoBean.getUserCoin());
        }

        @Override
        public void onAddCoinSucceed(int awardCoin) {
            heard.add("added " + awardCoin);
        }

        @Override
        public void onAddCoinFailed(String message) {
            heard.add("addFailed " + message);
        }

        @Override
        public void onMinusCoinSucceed() {
            heard.add("minus");
        }

        @Override
        public void onMinusCoinFailed() {
            heard.add("minusFailed");
        }

        @Override
        public void onCoinChanged(int userCoin) {
            heard.add("coins " + userCoin);
        }
    }
}
