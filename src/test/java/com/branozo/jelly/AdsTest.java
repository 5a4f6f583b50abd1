/*
 * Robolectric tests of the ad bridge. ControllerActivity's static methods go through the SDK
 * service, and each result reaches the engine as a videoAdAction call that the DeviceManager
 * shadow records. A show also takes a round trip through AdHostActivity, which deliverShow plays
 * out by hand. The last test checks that a result reported while a readiness callback is still
 * running is delivered once that callback finishes, without error.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import com.mibetix.jelly.release.SdkController;
import com.mibetix.jelly.release.SdkStateListener;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private GameHost host;

    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
        host = GameHost.start();
    }

    @After
    public void tearDown() {
        // The game's process would die with the test; drop its listener from the service.
        GoogleJellyActivity.isdkController.unregisterCallback(host.game.get().isdkState);
    }

    /** The videoAdAction results that reached the engine, in order. */
    private static List<JSONObject> adResults() throws Exception {
        List<JSONObject> results = new ArrayList<>();
        // Calls are read in the order they were recorded, so index 0 is the first result of the
        // test.
        for (String json : ShadowDeviceManager.getCalls("videoAdAction")) {
            results.add(new JSONObject(json));
        }
        return results;
    }

    /** Does Android's part of a show: the started AdHostActivity gets the intent, then the game its return. */
    private void deliverShow() {
        Intent toAdHost = GameHost.nextStarted(host.game.get());
        assertEquals(AdHostActivity.class.getName(), toAdHost.getComponent().getClassName());
        assertEquals("showad", toAdHost.getStringExtra("key"));
        // The game is paused first, as Android would do when another activity comes to the front.
        host.game.pause();
        host.adHost.newIntent(toAdHost);
        // Half a second lets AdHostActivity run the show and start the game back before its
        // started intent is read.
        GameHost.idle(500);
        Intent toGame = GameHost.nextStarted(host.adHost.get());
        assertEquals(GoogleJellyActivity.class.getName(), toGame.getComponent().getClassName());
        // REORDER_TO_FRONT brings the existing game activity forward, so the intent reaches the
        // same controller through newIntent instead of a new launch.
        assertTrue((toGame.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        host.game.newIntent(toGame).resume();
    }

    @Test
    public void initLoadShowThroughServiceReachVideoAdAction() throws Exception {
        // A successful init is followed by a load without a separate call: result 0 is init and
        // result 1 is load, both successful.
        ControllerActivity.initAdvertisement("[{\"platform\":\"mediation\",\"parameters\":[\"sdk-key\",\"unit-1\"]}]");
        GameHost.idle(500);
        List<JSONObject> results = adResults();
        assertEquals("init", results.get(0).getString("status"));
        assertTrue(results.get(0).getBoolean("result"));
        assertEquals("mediation", results.get(0).getString("platform"));
        assertEquals("load", results.get(1).getString("status"));
        assertTrue(results.get(1).getBoolean("result"));

        ControllerActivity.loadAdvertisement("[{\"platform\":\"mediation\"}]");
        GameHost.idle(500);
        results = adResults();
        // Loading again once an ad is loaded gives a third result whose errorMsg says so.
        assertEquals("load", results.get(2).getString("status"));
        assertEquals("ad has been loaded!", results.get(2).getString("errorMsg"));
        // The answer comes back through onAdReady; the bridge returns what it last reported.
        assertEquals("mediation", ControllerActivity.isAdvertisementReady("mediation"));

        ControllerActivity.showAdvertisement("{\"platform\":\"mediation\"}");
        // A short idle lets the game start AdHostActivity before deliverShow reads that intent.
        GameHost.idle(100);
        deliverShow();
        GameHost.idle(500);
        results = adResults();
        // Only the last result, the show itself, is checked.
        JSONObject show = results.get(results.size() - 1);
        assertEquals("show", show.getString("status"));
        assertTrue(show.getBoolean("result"));
        assertEquals("mediation", show.getString("platform"));
    }

    @Test
    public void showBeforeLoadAndUnknownPlatformGiveFailedResults() throws Exception {
        ControllerActivity.showAdvertisement("{\"platform\":\"mediation\"}");
        GameHost.idle(100);
        deliverShow();
        GameHost.idle(500);
        // Without init or load, the first and only result is a failed show.
        JSONObject show = adResults().get(0);
        assertEquals("show", show.getString("status"));
        assertFalse(show.getBoolean("result"));
        assertEquals("Ad is not ready", show.getString("errorMsg"));

        ControllerActivity.showAdvertisement("{\"platform\":\"nosuch\"}");
        GameHost.idle(100);
        deliverShow();
        GameHost.idle(500);
        show = adResults().get(1);
        assertFalse(show.getBoolean("result"));
        assertEquals("no this ad platform:nosuch", show.getString("errorMsg"));
        // For a platform that is not known, readiness is the empty string.
        assertEquals("", ControllerActivity.isAdvertisementReady("nosuch"));

        ControllerActivity.initAdvertisement("[{\"platform\":\"NoSuch\",\"parameters\":[]}]");
        GameHost.idle(500);
        JSONObject init = adResults().get(2);
        assertEquals("init", init.getString("status"));
        assertFalse(init.getBoolean("result"));
        // The platform name comes back lower-cased, and no load follows a failed init, so there
        // are three results in all.
        assertEquals("nosuch", init.getString("platform"));
        assertEquals(3, adResults().size());
    }

    @Test
    public void resultReportedDuringReadinessBroadcastWaitsItsTurn() throws Exception {
        // inReady tells the test that the listener is inside onAdReady; release lets that callback
        // return.
        CountDownLatch inReady = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        List<String> results = new CopyOnWriteArrayList<>();
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // A listener still busy with a readiness answer when an ad result comes from another thread.
        SdkStateListener.Stub listener = new SdkStateListener.Stub() {
            @Override
            public void onAdReady(String params) throws RemoteException {
                inReady.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onAdResult(String params) {
                results.add(params);
            }
        };
        SdkController controller = GoogleJellyActivity.isdkController;
        controller.registerSDKCallBack(listener);
        Thread query = new Thread(() -> {
            try {
                // Blocks in the listener's onAdReady until release is counted down.
                controller.isAdReady("mediation");
            } catch (RemoteException e) {
                errors.add(e);
            }
        });
        query.start();
        inReady.await();
        Thread report = new Thread(() -> {
            try {
                // Reported from a third thread while the readiness callback is still blocked; any
                // Throwable it raises is kept and fails the test.
                CommonMessageService.notifyAdResult("{\"status\":\"show\"}");
            } catch (Throwable t) {
                errors.add(t);
            }
        });
        report.start();
        // The report thread gets up to 300 ms, during which the result may still be waiting; it
        // must arrive exactly once after release.
        report.join(300);
        release.countDown();
        query.join();
        report.join();
        // Unregistering keeps this listener out of the callbacks of later tests.
        controller.unregisterCallback(listener);
        assertTrue(errors.isEmpty());
        assertEquals(List.of("{\"status\":\"show\"}"), results);
    }
}
