/*
 * Drives the channel build's start path and the GameUtils bridge to a game object under
 * Robolectric. The first test registers the message service's binder by hand, launches the channel
 * splash with a "from" extra and answers its permission prompt. It then follows each started
 * intent through the app splash and the ad host into the game activity, checking that the extra is
 * carried along. The second test checks that GameUtils hands info only to a target that has the
 * matching method. ShadowDeviceManager is reset before each test so calls recorded in one test
 * cannot show up in another.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.velnevio.gameutils.GameUtils;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelBuildTest {
    @Before
    public void setUp() {
        // ShadowDeviceManager keeps its recorded calls in static state shared by every test in the
        // run, so it must be emptied first.
        ShadowDeviceManager.reset();
    }

    /** The user grants what the splash asked for, if it asked. */
    private static void grantAsked(Activity activity) {
        // Null when the activity never called requestPermissions, so a splash that asked for
        // nothing is left alone.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // One result per requested permission, all granted; two permissions give {GRANTED,
            // GRANTED}.
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The grant goes into the application's permission state before the callback runs, so
            // a permission check made inside the callback agrees with the results passed to it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // Delivers the answer as Android would after the dialog closes; the splash goes on
            // from here.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    @Test
    @Config(application = JellyApplication.class)
    public void channelSplashLeadsThroughAppSplashToGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that the Config annotation really installed the program's application class.
        assertTrue(app instanceof JellyApplication);
        // Robolectric does not create services for bindService, so the service is built here and
        // its binder registered; a bind to this component then connects to it.
        IBinder binder = Robolectric.buildService(CommonMessageService.class).create().get()
                .onBind(new Intent(app, CommonMessageService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommonMessageService.class), binder);

        // The "from" extra is checked on every later intent, so it must be passed on by each
        // screen.
        Intent launch = new Intent(app, ChannelSplashActivity.class).putExtra("from", "channel");
        ActivityController<ChannelSplashActivity> channel = Robolectric.buildActivity(ChannelSplashActivity.class, launch).setup();
        assertTrue(channel.get().findViewById(com.branozo.onesdk.R.id.channel_splash_logo).isShown());
        // Lets the splash's timers run for three seconds of looper time.
        GameHost.idle(3000);
        // The animation's end waits, like its start, for the notification prompt's answer.
        assertNull(GameHost.nextStarted(channel.get()));
        // Only after the prompt is answered does the splash hand on, as the assertNull just before
        // shows.
        grantAsked(channel.get());
        Intent toAppSplash = GameHost.nextStarted(channel.get());
        assertEquals(AppSplashActivity.class.getName(), toAppSplash.getComponent().getClassName());
        // A second null proves that exactly one activity was started.
        assertNull(GameHost.nextStarted(channel.get()));
        assertEquals("channel", toAppSplash.getStringExtra("from"));
        assertTrue(channel.get().isFinishing());

        // Built from the intent the channel splash produced, so its extras are the ones that
        // splash set.
        ActivityController<AppSplashActivity> appSplash = Robolectric.buildActivity(AppSplashActivity.class, toAppSplash).setup();
        GameHost.idle(3000);
        // After its own three-second wait the app splash starts the ad host, still carrying
        // "from".
        Intent toAdHost = GameHost.nextStarted(appSplash.get());
        assertEquals(AdHostActivity.class.getName(), toAdHost.getComponent().getClassName());
        assertEquals("channel", toAdHost.getStringExtra("from"));

        // The ad host starts the game during setup, with no idling in between.
        Intent toGame = GameHost.nextStarted(Robolectric.buildActivity(AdHostActivity.class, toAdHost).setup().get());
        ActivityController<GoogleJellyActivity> game = Robolectric.buildActivity(GoogleJellyActivity.class, toGame).setup();
        GameHost.idle(1000);
        assertTrue(game.get().getWindow().getDecorView().isShown());
    }

    /** A game object as the engine hands it: it keeps what it is told. */
    public static class Target {
        /**
         * Each call is kept as "type:value"; (3, "level=5") becomes "3:level=5".
         */
        final List<String> infos = new ArrayList<>();

        /**
         * Public and taking exactly (int, String), the shape the test expects GameUtils to find on
         * its target.
         */
        public void sendGamingInfo(int type, String value) {
            infos.add(type + ":" + value);
        }
    }

    @Test
    public void gameUtilsForwardsToTargetOnlyWhenItHasTheMethod() {
        // No target yet: nothing to call, and no throw.
        GameUtils.sendGamingInfo(1, "before");
        // A target without sendGamingInfo(int, String): the call comes to nothing.
        GameUtils.init(new Object(), true);
        // Passes if nothing is thrown, since Object has no such method.
        GameUtils.sendGamingInfo(2, "none");

        Target target = new Target();
        // A second init replaces the earlier target.
        GameUtils.init(target, true);
        GameUtils.sendGamingInfo(3, "level=5");
        // Only the call made after this target was set reaches it; the two earlier calls are not
        // in infos.
        assertEquals(List.of("3:level=5"), target.infos);
    }
}
