package com.branozo.jelly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Does the host's part of a start, as a user and Android would: launches the splash, answers its
 * permission prompt, starts each activity the program asks for and binds the service it binds.
 */
public final class GameHost {
    public ActivityController<GoogleSplashActivity> splash;
    public ActivityController<AdHostActivity> adHost;
    public ActivityController<GoogleJellyActivity> game;
    public CommonMessageService service;

    /** Lets the main looper (and Volley's threads behind it) run for the given time. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the program started from the given one, or null. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    public static GameHost start() {
        GameHost host = new GameHost();
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers before the first activity; Robolectric does not.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.jellyblast.cmcm.FacebookInitProvider");
        // The service the game binds: Android creates it and hands its binder to the connection.
        host.service = Robolectric.buildService(CommonMessageService.class).create().get();
        IBinder binder = host.service.onBind(new Intent(app, CommonMessageService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommonMessageService.class), binder);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        host.splash = Robolectric.buildActivity(GoogleSplashActivity.class, launcher).setup();
        idle(3000);
        // The user answers the notification prompt.
        GoogleSplashActivity splashActivity = host.splash.get();
        if (shadowOf(splashActivity).getLastRequestedPermission() != null) {
            String[] permissions = shadowOf(splashActivity).getLastRequestedPermission().requestedPermissions;
            int requestCode = shadowOf(splashActivity).getLastRequestedPermission().requestCode;
            int[] results = new int[permissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            shadowOf(app).grantPermissions(permissions);
            splashActivity.onRequestPermissionsResult(requestCode, permissions, results);
        }
        Intent toAdHost = nextStarted(splashActivity);
        host.splash.pause().stop();
        host.adHost = Robolectric.buildActivity(AdHostActivity.class, toAdHost).setup();
        Intent toGame = nextStarted(host.adHost.get());
        host.adHost.pause().stop();
        host.game = Robolectric.buildActivity(GoogleJellyActivity.class, toGame).setup();
        idle(1000);
        return host;
    }
}
