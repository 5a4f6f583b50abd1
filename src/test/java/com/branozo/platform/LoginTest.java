/*
 * Tests the engine's login bridges on ControllerActivity with Facebook login, reported to the
 * engine as platformName "meta". login starts FacebookActivity for a result, and answerLogin plays
 * the user and hands the result back to the game. The test then reads the getUserAction,
 * loginAction and getFriendsAction calls that ShadowDeviceManager records. A signed-in session
 * returns the user without a login screen, logout clears the token, and Back fails the login.
 * Bridges with no platform behind them post no engine calls, and WechatUtil without an app id
 * refuses and shows a toast.
 */
package com.branozo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branozo.jelly.ControllerActivity;
import com.branozo.jelly.GameHost;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;

import java.util.List;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
    }

    /** The JSON of the last call of this event that reached the engine, or null. */
    private static String lastJson(String event) {
        List<String> jsons = ShadowDeviceManager.getCalls(event);
        return jsons.isEmpty() ? null : jsons.get(jsons.size() - 1);
    }

    /** The engine calls the bridge; the main looper then runs what it posted. */
    private static void signOut() {
        ControllerActivity.logout();
        GameHost.idle(100);
    }

    /**
     * The user answers the login screen the game opened (signs in, or leaves it with Back) and
     * the host hands its result back to the game.
     */
    private static void answerLogin(GameHost host, boolean signIn) {
        ShadowActivity game = shadowOf(host.game.get());
        // The first activity started for a result has to be the login screen.
        Intent login = game.getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The start chain's own starts wait in the same queue: drop them.
        while (game.getNextStartedActivityForResult() != null) {
        }
        int resultCode = Activity.RESULT_CANCELED;
        if (signIn) {
            // Running FacebookActivity with the same intent gives the result code of a sign-in;
            // leaving with Back skips it and sends RESULT_CANCELED.
            resultCode = shadowOf(Robolectric.buildActivity(FacebookActivity.class, login).setup().get()).getResultCode();
        }
        game.receiveResult(login, resultCode, null);
        // A longer idle than elsewhere, so the chain from the result up to getUserAction can
        // finish.
        GameHost.idle(500);
    }

    @Test
    public void loginSendsUserAndFriendsToEngine() throws Exception {
        GameHost host = GameHost.start();
        // Signs out first, so login has to show the screen whatever session the start left behind.
        signOut();
        // Clearing after sign-out means lastJson sees only this login's calls.
        ShadowDeviceManager.clearCalls();
        ControllerActivity.login("");
        GameHost.idle(100);
        answerLogin(host, true);

        JSONObject user = new JSONObject(lastJson("getUserAction"));
        assertEquals("meta", user.getString("platformName"));
        assertEquals("1", user.getString("result"));
        JSONObject data = user.getJSONObject("data");
        Profile profile = Profile.getCurrentProfile();
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), data.getString("id"));
        assertEquals(profile.getName(), data.getString("name"));
        // The icon is the profile picture URI at 200 by 200.
        assertEquals(profile.getProfilePictureUri(200, 200).toString(), data.getString("icon"));
        assertFalse(data.getString("email").isEmpty());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), data.getString("access_token"));

        ControllerActivity.getFriends();
        GameHost.idle(100);
        // getFriends reports only the platform name to the engine.
        assertEquals("{\"platformName\":\"meta\"}", lastJson("getFriendsAction"));
    }

    @Test
    public void signedInLoginAsksNothingLogoutAsksAgainAndBackFails() throws Exception {
        GameHost host = GameHost.start();
        signOut();
        ControllerActivity.login("");
        GameHost.idle(100);
        answerLogin(host, true);

        // Signed in: the user comes back without a login screen.
        ShadowDeviceManager.clearCalls();
        ControllerActivity.login("");
        GameHost.idle(500);
        // No activity started for a result means no login screen was shown.
        assertNull(shadowOf(host.game.get()).getNextStartedActivityForResult());
        assertEquals("1", new JSONObject(lastJson("getUserAction")).getString("result"));

        signOut();
        assertNull(AccessToken.getCurrentAccessToken());
        ShadowDeviceManager.clearCalls();
        ControllerActivity.login("");
        GameHost.idle(100);
        answerLogin(host, false);
        JSONObject login = new JSONObject(lastJson("loginAction"));
        assertFalse(login.getBoolean("result"));
        // originalData is itself a JSON string, nested inside the loginAction JSON.
        assertEquals("{\"platformName\":\"meta\",\"result\":\"0\"}", login.getString("originalData"));
        // A failed login sends no user to the engine.
        assertNull(lastJson("getUserAction"));
    }

    @Test
    public void noLoginPlatformAndNoWechatAppIdAnswerEmpty() {
        GameHost host = GameHost.start();
        ShadowDeviceManager.clearCalls();
        ControllerActivity.reportUserInfo("{\"roleId\":\"1\"}");
        ControllerActivity.initPush();
        ControllerActivity.initStatistic();
        ControllerActivity.onCaptureSuccess("capture.png");
        // With no platform configured the APK source is an empty string.
        assertEquals("", ControllerActivity.whereApkFrom());
        GameHost.idle(100);
        // None of these bridges posted an engine call, even after the looper ran.
        assertTrue(ShadowDeviceManager.getCalls().isEmpty());

        // regToWx found no wechat_app_id: WeChat stays unregistered.
        assertFalse(WechatUtil.sendAuthRequest("snsapi_userinfo", "state"));
        assertFalse(WechatUtil.sendLinkContent(0, "title", "content", "", "https://example.com"));
        // The failed WeChat calls show the unconfigured-app-id message as a toast.
        assertEquals(host.game.get().getString(R.string.onesdk_wechat_app_id_unconfigured), ShadowToast.getTextOfLatestToast());
    }
}
