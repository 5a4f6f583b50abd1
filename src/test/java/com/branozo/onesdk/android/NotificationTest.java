/*
 * Exercises AndroidUtil's local-notification path end to end under Robolectric.
 * registerNotification turns a JSON description into an alarm, and firing that alarm posts a
 * notification whose id is the numeric "type". The same firing reports a receive_push event to the
 * local BiServer. The cancelNotification overloads are then checked one against the other, and a
 * description without a type is shown to schedule nothing. setUp fills the four fields from the
 * emulated application, and the server it starts is the one tearDown stops.
 */
package com.branozo.onesdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.branozo.jelly.GameHost;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import biserver.BiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    // What the game schedules: notification type 7, due in an hour, with the recall picture.
    private static final String RECALL = "{\"uid\":\"recall-1\",\"type\":\"7\",\"key\":\"lives\",\"title\":\"Come back\","
            + "\"content\":\"Your lives are full\",\"bigContentTitle\":\"Free lives\",\"time\":3600,"
            + "\"generateParams\":\"{\\\"platform\\\":\\\"7\\\",\\\"userId\\\":\\\"12345\\\",\\\"maxLvl\\\":\\\"20\\\"}\","
            + "\"channelID\":\"recall\",\"channelName\":\"Recall\"}";

    private Application _app;
    private ShadowAlarmManager _alarms;
    private NotificationManager _notifications;
    private BiServer _server;

    @Before
    public void setUp() throws Exception {
        _app = RuntimeEnvironment.getApplication();
        _alarms = shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE));
        _notifications = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK uploads its events to this local server, and the test reads them back through
        // events().
        _server = BiServer.startFromSettings();
    }

    @After
    public void tearDown() {
        // Checks for null because startFromSettings may have thrown in setUp, leaving the field
        // unset; an NPE here would hide that first failure.
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void alarmPostsRecallNotificationReportsReceivePushAndCancels() throws Exception {
        AndroidUtil.registerNotification(_app, RECALL);
        // The alarm is only peeked, not removed; ELAPSED_REALTIME_WAKEUP means the delay counts on
        // the boot-relative clock and wakes the device.
        ShadowAlarmManager.ScheduledAlarm alarm = _alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Firing sends the alarm's PendingIntent, and idling the host lets the main looper run the
        // receiver that posts the notification.
        _alarms.fireAlarm(alarm);
        GameHost.idle(200);

        // The notification is posted under id 7, the "type" of RECALL, so the type doubles as the
        // notification id that cancelling relies on.
        Notification notification = shadowOf(_notifications).getNotification(7);
        assertEquals("Free lives", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.layout.recall_notification_layout, notification.bigContentView.getLayoutId());
        assertEquals("recall", notification.getChannelId());

        // The upload is asynchronous: this polls at most 50 times with 200 ms of idling each,
        // stopping at the first event, and get(0) fails if none came.
        for (int i = 0; i < 50 && _server.events().isEmpty(); i++) {
            GameHost.idle(200);
        }
        JSONObject event = new JSONObject(_server.events().get(0));
        assertEquals("receive_push", event.getString("event"));
        // sceneId is the type read as a number, while userid comes from the nested generateParams
        // string, whose userId is "12345".
        assertEquals(7, event.getInt("sceneId"));
        assertEquals("12345", event.getString("userid"));

        // cancelNotification by type drops the pending alarm and leaves the shown one; without an id it clears the shown ones.
        AndroidUtil.registerNotification(_app, RECALL);
        // Registering the same type again leaves exactly one pending alarm, the count the cancel
        // below has to bring to zero.
        assertEquals(1, _alarms.getScheduledAlarms().size());
        AndroidUtil.cancelNotification(_app, 7);
        assertTrue(_alarms.getScheduledAlarms().isEmpty());
        // The one left is the notification the fired alarm posted earlier.
        assertEquals(1, shadowOf(_notifications).size());
        AndroidUtil.cancelNotification(_app);
        assertEquals(0, shadowOf(_notifications).size());

        // Without a numeric type there is no request code: nothing is scheduled, and nothing throws.
        AndroidUtil.registerNotification(_app, "{\"content\":\"Your lives are full\",\"time\":60}");
        assertTrue(_alarms.getScheduledAlarms().isEmpty());
    }
}
