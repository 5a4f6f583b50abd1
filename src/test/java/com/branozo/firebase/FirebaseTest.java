/*
 * Robolectric tests of the messaging path. The FCM token lands in the engine's preferences and is
 * replaced when refreshed, and analytics JSON from the game turns into logged events. An incoming
 * message posts a notification that opens the game only when it carries a notification part.
 */
package com.branozo.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.branozo.client.jni.DeviceManager;
import com.branozo.jelly.GameHost;
import com.branozo.jelly.GoogleJellyActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.mibetix.jelly.release.ResourceIds;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    @Before
    public void setUp() {
        ShadowDeviceManager.reset();
    }

    /** A message as FCM delivers it: sender, data payload and, when notification is true, title and body. */
    private static RemoteMessage message(boolean notification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("level", "12");
        if (notification) {
            // The gcm.n.* keys carry the notification part inside the FCM bundle, and gcm.n.e set
            // to 1 marks it present; without them the message is data-only.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Jelly");
            bundle.putString("gcm.n.body", "Come back");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void tokenStoredAndEngineEventsLogged() {
        GameHost.start();
        // Starting the game must have stored the current FCM token under gcm_registration_id in
        // the engine's preference file.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                DeviceManager.getStringSharedPreferences("gcm_registration_id", null));
        // A refreshed token replaces it.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", DeviceManager.getStringSharedPreferences("gcm_registration_id", null));

        // Clearing first leaves only the two calls below in the FirebaseAnalytics log.
        ShadowLog.clear();
        GoogleJellyActivity.logToFirebase("{\"eventType\":\"level_up\",\"data\":{\"level\":3}}");
        // Without a data object nothing is logged.
        GoogleJellyActivity.logToFirebase("{\"eventType\":\"no_data\"}");
        // Exactly one entry is expected: the data object of level_up becomes a Bundle, and the
        // no_data call adds nothing.
        assertEquals(List.of("logEvent level_up Bundle[{level=3}]"),
                ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).collect(Collectors.toList()));
    }

    @Test
    public void notificationMessageOpensGameDataOnlyPostsNone() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message(false));
        // A data-only message is delivered but shows no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(message(true));
        // Index 0 is the notification from the second message, since the first posted none.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(ResourceIds.notificationIcon, notification.getSmallIcon().getResId());
        assertEquals("Jelly", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent saved in the PendingIntent must target GoogleJellyActivity, so
        // tapping the notification opens the game.
        assertEquals(GoogleJellyActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 8 and later show a notification only on a channel that exists.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
