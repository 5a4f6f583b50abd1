/*
 * Checks that launch data carried by intents reaches the engine and Firebase Analytics, both when
 * the game activity is created and when it receives a new intent. It also checks that writing the
 * finish value to the content provider finishes the ad host. Before each step, the recorded engine
 * calls and the log are cleared, so every assertion sees only what that step caused.
 * firebaseEvents reads the analytics events back from the log.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    @Before
    public void setUp() {
        // Empties the recorded engine calls, which are static and outlive each test.
        ShadowDeviceManager.reset();
    }

    /** What Firebase Analytics logged since the last ShadowLog.clear(). */
    private static List<String> firebaseEvents() {
        List<String> events = new ArrayList<>();
        // Only lines starting with "logEvent " count; any other messages under this tag are
        // dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("logEvent ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void launchDataReachesEngineAtStartAndOnNewIntent() {
        // The full start must run first so that host.game exists to receive new intents later.
        GameHost host = GameHost.start();
        // Clears what the start itself caused, so only the deep link's effects are counted.
        ShadowDeviceManager.clearCalls();
        ShadowLog.clear();

        // A deep link tapped while a local notification's extras ride along, as the host hands them on.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jellyblast.cmcm://open?level=5"));
        // The key here is "taskid" and on the new intent below it is "taskId"; the test expects
        // both spellings to reach sendNotificationBI.
        view.putExtra("taskid", "t1");
        view.putExtra("notifyUID", "u1");
        view.putExtra("notifyType", "2");
        // A fresh game activity built from this intent exercises the creation path rather than
        // onNewIntent.
        Robolectric.buildActivity(GoogleJellyActivity.class, view).setup();
        assertEquals(List.of("com.jellyblast.cmcm://open?level=5"), ShadowDeviceManager.getCalls("getDataAppLinks"));
        assertEquals(List.of("t1"), ShadowDeviceManager.getCalls("sendNotificationBI"));
        // The bundle holds notifyType and notifyUID but not the task id, which goes only to
        // sendNotificationBI.
        assertEquals(List.of("logEvent local_notification_android Bundle[{notifyType=2, notifyUID=u1}]"), firebaseEvents());

        ShadowDeviceManager.clearCalls();
        ShadowLog.clear();
        Intent again = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jellyblast.cmcm://open?level=6"));
        again.putExtra("taskId", "t2");
        again.putExtra("notifyType", "3");
        // Delivers the intent to the already running game, the onNewIntent path.
        host.game.newIntent(again);
        assertEquals(List.of("com.jellyblast.cmcm://open?level=6"), ShadowDeviceManager.getCalls("getDataAppLinks"));
        assertEquals(List.of("t2"), ShadowDeviceManager.getCalls("sendNotificationBI"));
        // No notifyUID extra was set, so only notifyType appears in the bundle.
        assertEquals(List.of("logEvent local_notification_android Bundle[{notifyType=3}]"), firebaseEvents());

        // An empty task id, an intent without data and without a notification type reach nothing.
        ShadowDeviceManager.clearCalls();
        ShadowLog.clear();
        Intent plain = new Intent();
        plain.putExtra("taskid", "");
        // An empty task id, no data and no notifyType: the assertions below expect no engine call
        // and no analytics event.
        host.game.newIntent(plain);
        assertTrue(ShadowDeviceManager.getCalls("sendNotificationBI").isEmpty());
        assertTrue(ShadowDeviceManager.getCalls("getDataAppLinks").isEmpty());
        assertTrue(firebaseEvents().isEmpty());
    }

    @Test
    public void finishKeyFinishesAdHost() {
        GameHost host = GameHost.start();
        // The program's own provider; an update with the key finishSplashKey is what drives the ad
        // host.
        Uri uri = Uri.parse("content://com.jellyblast.cmcm.CommonContentProvider");
        ContentValues other = new ContentValues();
        other.put("finishSplashKey", "keep");
        // A value other than "finish" under the key must leave the ad host running and the process
        // alive.
        RuntimeEnvironment.getApplication().getContentResolver().update(uri, other, null, null);
        assertFalse(host.adHost.get().isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        ContentValues finish = new ContentValues();
        finish.put("finishSplashKey", "finish");
        // Only the value "finish" makes the ad host finish.
        RuntimeEnvironment.getApplication().getContentResolver().update(uri, finish, null, null);
        assertTrue(host.adHost.get().isFinishing());
    }
}
