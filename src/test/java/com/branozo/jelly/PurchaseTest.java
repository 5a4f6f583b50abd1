/*
 * Tests the purchase bridge between ControllerActivity's static entry points and the Google Play
 * wrapper, using a fake billing store (PaidPurchases) and a local BI server. Each test starts the
 * game through GameHost and calls the static methods with JSON strings, as the engine would. It
 * then idles the main looper so the billing work completes and reads back the JSON the engine
 * received from ShadowDeviceManager's recorded calls. Setup empties both the recorded calls and
 * the fake store's paid purchases, so no test sees another's orders.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import biserver.BiServer;

import com.android.billingclient.api.PaidPurchases;
import com.branozo.onesdk.R;
import com.branozo.onesdk.bi.BIManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Google init data: a public key and a comma-separated list of product ids, here gold1 and
     * gold2, which is why two products come back after init.
     */
    private static final String INIT = "[{\"platform\":\"google\",\"parameters\":[\"public-key\",\"gold1,gold2\"]}]";

    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
        // Owned purchases would otherwise survive into the next test and show up on restore.
        PaidPurchases.clear();
    }

    /**
     * Parses each recorded argument for the event as JSON, in the order the calls were made.
     */
    private static List<JSONObject> calls(String event) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String json : ShadowDeviceManager.getCalls(event)) {
            list.add(new JSONObject(json));
        }
        return list;
    }

    private static JSONObject lastPurchaseAction() throws Exception {
        List<JSONObject> list = calls("purchaseAction");
        // Needs at least one recorded call; on an empty list get(-1) throws.
        return list.get(list.size() - 1);
    }

    @Test
    public void initAndPurchaseReachStoreAndResultReachesGame() throws Exception {
        // Stopped in the finally block, so a failed assertion does not leave the server running.
        BiServer biServer = BiServer.startFromSettings();
        try {
            GameHost.start();
            // A known user lets the BI records go to the BI server.
            BIManager.getInstance().setStringForKey(BIManager.GAME_UID_PREFS_KEY, "1001");
            // The engine's init call; the wrapper answers on the looper, hence the idle that
            // follows.
            ControllerActivity.initPurchase(INIT);
            GameHost.idle(500);
            // payChannel 7 is the Google channel; initResult 1 marks success.
            assertEquals("{\"payChannel\":7,\"initResult\":1}", calls("IAP_INIT").get(0).toString());
            // The first product update is a JSON array whose entries are themselves JSON strings,
            // hence getString and then a parse.
            JSONArray products = new JSONArray(ShadowDeviceManager.getCalls("UpdatePurchaseDataAction").get(0));
            assertEquals(2, products.length());
            assertEquals("$0.99", new JSONObject(products.getString(0)).getString("price"));

            // No PaidPurchases.pay follows, so the store's purchase flow ends in "cancel".
            ControllerActivity.startPurchase("{\"platform\":\"google\",\"channel\":\"7\",\"productId\":\"gold1\",\"orderId\":\"o-1\",\"price\":0.99}");
            GameHost.idle(500);
            JSONObject result = lastPurchaseAction();
            assertEquals("cancel", result.getString("state"));
            assertEquals("o-1", result.getString("orderId"));
            assertEquals("gold1", result.getString("productId"));

            // The list is rebuilt on every round because events() returns everything received so
            // far.
            List<String> statuses = new ArrayList<>();
            // The records go up one upload after another on Volley's threads: wait in real time.
            for (int i = 0; i < 100 && statuses.size() < 2; i++) {
                GameHost.idle(100);
                Thread.sleep(50);
                statuses.clear();
                for (String event : biServer.events()) {
                    JSONObject json = new JSONObject(event);
                    if ("a_iap".equals(json.optString("event")) && "o-1".equals(json.optString("order"))) {
                        statuses.add(json.getString("status"));
                    }
                }
            }
            // The order is recorded twice: once when it starts and once when it is cancelled.
            assertEquals("[start, cancel]", statuses.toString());
        } finally {
            biServer.stop();
        }
    }

    @Test
    public void certificationRepliesReachGame() throws Exception {
        GameHost.start();
        ControllerActivity.checkCertification("{\"platform\":\"google\",\"data\":\"user\"}");
        // Before any init, the check is answered at once with result false.
        assertEquals(false, calls("onCertificationCallback").get(0).get("result"));

        // Initialising by channel "7" sets up the same Google wrapper as initPurchase with
        // platform "google".
        ControllerActivity.initPlatformIAPWrapper("{\"channel\":\"7\",\"parameters\":[\"public-key\",\"gold1\"]}");
        GameHost.idle(500);
        assertEquals(1, calls("IAP_INIT").get(0).getInt("initResult"));
        ControllerActivity.checkCertification("{\"platform\":\"google\",\"data\":\"user\"}");
        ControllerActivity.getCertificationInfo("{\"platform\":\"google\",\"data\":\"user\"}");
        ControllerActivity.getCertificationInfo("{}");
        List<JSONObject> replies = calls("onCertificationCallback");
        // Reply 0 is the pre-init one; from here on the Google wrapper answers that it supports
        // neither call.
        assertEquals("{\"type\":\"check\",\"result\":-1,\"msg\":\"google is not support checkCertification\"}", replies.get(1).toString());
        assertEquals("{\"type\":\"info\",\"isAdult\":-1,\"msg\":\"google is not support getCertificationInfo\"}", replies.get(2).toString());
        // Even "{}", with no platform, gets isAdult -1.
        assertEquals(-1, replies.get(3).getInt("isAdult"));
    }

    @Test
    public void paidPurchaseIsRestoredUntilFinishedByItsStoreOrderId() throws Exception {
        GameHost.start();
        ControllerActivity.initPurchase(INIT);
        GameHost.idle(500);
        ControllerActivity.startPurchase("{\"platform\":\"google\",\"productId\":\"gold1\",\"orderId\":\"o-7\",\"price\":0.99}");
        GameHost.idle(500);
        // The fake store completes the purchase: store order id, product id and purchase token.
        PaidPurchases.pay("GPA.0007", "gold1", "token-7");
        GameHost.idle(500);
        JSONObject paid = lastPurchaseAction();
        assertEquals("success", paid.getString("state"));
        assertEquals("test-signature", paid.getString("signature"));

        // An owned but unfinished purchase is reported again, marked "repurchase" inside its
        // receipt.
        ControllerActivity.restorePurchase();
        GameHost.idle(500);
        JSONObject restored = lastPurchaseAction();
        assertEquals("success", restored.getString("state"));
        assertEquals("repurchase", new JSONObject(restored.getString("originalData")).getString("rePurchaseStatus"));

        // The game's own order id comes back as orderId; the store's order id, the key the wrapper
        // finishes by, comes in the receipt (originalData).
        assertEquals("o-7", paid.getString("orderId"));
        // Finishing takes the store's order id from the receipt, not the game's own "o-7".
        ControllerActivity.finishPurchase(new JSONObject(paid.getString("originalData")).getString("orderId"));
        GameHost.idle(500);
        assertTrue(PaidPurchases.owned().isEmpty());
        int count = calls("purchaseAction").size();
        ControllerActivity.restorePurchase();
        GameHost.idle(500);
        // After finishing, restore reports nothing, so the count of purchase replies is unchanged.
        assertEquals(count, calls("purchaseAction").size());
    }

    @Test
    public void purchaseErrorsEndInFailedPurchaseAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameHost host = GameHost.start();
        // An unknown channel initialises nothing.
        ControllerActivity.initPlatformIAPWrapper("{\"channel\":\"12345\"}");
        GameHost.idle(500);
        assertTrue(calls("IAP_INIT").isEmpty());
        // Google before any init fails with the init-error text naming "google".
        ControllerActivity.startPurchase("{\"platform\":\"google\",\"productId\":\"gold1\"}");
        GameHost.idle(100);
        assertEquals(String.format(app.getString(R.string.onesdk_error_channel_init_error), "google"), lastPurchaseAction().getString("reason"));

        ControllerActivity.initPurchase(INIT);
        GameHost.idle(500);
        // An unknown platform name fails with the null-channel text naming it.
        ControllerActivity.startPurchase("{\"platform\":\"nope\",\"productId\":\"gold1\"}");
        GameHost.idle(100);
        assertEquals(String.format(app.getString(R.string.onesdk_error_channel_null_error), "nope"), lastPurchaseAction().getString("reason"));
        // A numeric channel with no platform that matches nothing gives the pay-channel error.
        ControllerActivity.startPurchase("{\"channel\":12345,\"productId\":\"gold1\"}");
        GameHost.idle(100);
        assertEquals(app.getString(R.string.onesdk_error_pay_channel_error), lastPurchaseAction().getString("reason"));
        // gold9 is not in INIT's product list.
        ControllerActivity.startPurchase("{\"platform\":\"google\",\"productId\":\"gold9\"}");
        GameHost.idle(100);
        assertEquals("productId is invalid", lastPurchaseAction().getString("originalData"));
        // Input that is not valid JSON is echoed back raw in originalData.
        ControllerActivity.startPurchase("{bad");
        GameHost.idle(100);
        assertEquals("{bad", lastPurchaseAction().getString("originalData"));
        for (JSONObject result : calls("purchaseAction")) {
            assertEquals("fail", result.getString("state"));
        }
        // One failed reply for each of the five attempts above.
        assertEquals(5, calls("purchaseAction").size());

        // Google Play handles no exit and no carrier billing; player events and delegates reach the
        // wrapper, which does nothing with them.
        assertEquals("false", ControllerActivity.exitGame());
        assertEquals("0", ControllerActivity.getHasMM());
        assertEquals("0", ControllerActivity.getHasMigu());
        // Counts every call recorded so far; the two calls below must add none.
        int count = ShadowDeviceManager.getCalls().size();
        ControllerActivity.submitPlayerEvent("{\"event\":\"level\"}");
        ControllerActivity.initDelegate(new Intent(), host.game.get());
        GameHost.idle(100);
        assertEquals(count, ShadowDeviceManager.getCalls().size());
    }
}
