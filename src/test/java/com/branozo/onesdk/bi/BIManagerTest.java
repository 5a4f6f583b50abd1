/*
 * Tests BIManager's session logging against the local BiServer. session_start and session_end are
 * uploaded once a user id is known. Events logged before that wait in onesdk.cached.dat in the
 * files dir, and the file empties once the server has answered. An upload that fails on the first
 * host goes on to the ipUrls host. Before each test the shadowed device manager is reset and both
 * singletons are nulled by reflection, so every GameHost.start builds them again. The helpers poll
 * the looper until the expected event or an empty cache shows up.
 */
package com.branozo.onesdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branozo.jelly.GameHost;
import com.branozo.jelly.GoogleJellyActivity;
import com.branozo.platform.GooglePlatformInterface;

import biserver.BiServer;

import org.cocos2dx.lib.shadow.ShadowDeviceManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BIManagerTest {
    private BiServer _server;

    @Before
    public void setUp() throws Exception {
        // Resets the shadowed device manager so that a user id set by an earlier test does not
        // carry over.
        ShadowDeviceManager.reset();
        // A new process: the singletons would still hold the previous test's context.
        clearStatic(BIManager.class, "instance");
        clearStatic(GooglePlatformInterface.class, "_instance");
    }

    @After
    public void tearDown() {
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void sessionIsUploadedOnceUidKnownAndLeavesCache() throws Exception {
        _server = BiServer.startFromSettings();
        ShadowDeviceManager.setUserId("12345");
        GameHost host = GameHost.start();
        JSONObject start = awaitEvent("session_start");
        assertEquals("12345", start.getString("userid"));
        assertEquals("local-bi-token", start.getString("token"));
        assertEquals("local", start.getString("region"));
        // Pausing the game activity ends the session, and only the resulting session_end carries
        // session_lifetime.
        host.game.pause();
        JSONObject end = awaitEvent("session_end");
        assertTrue(end.has("session_lifetime"));
        // An empty cache means every logged event was acknowledged and removed from the file.
        assertEquals("", cacheOnceTaken());
    }

    @Test
    public void withoutUidLogsStayCachedUntilGameKnowsUid() throws Exception {
        _server = BiServer.startFromSettings();
        GameHost host = GameHost.start();
        // A second of idling with no user id: nothing may reach the server, and session_start has
        // to be found in the cache instead.
        GameHost.idle(1000);
        assertTrue(_server.events().isEmpty());
        assertTrue(cacheFile().contains("session_start"));
        // The game comes back with a logged-in user.
        ShadowDeviceManager.setUserId("12345");
        // A new game activity built from the same intent, now with a user id, makes the client
        // send what it held back.
        Robolectric.buildActivity(GoogleJellyActivity.class, host.game.getIntent()).setup();
        awaitEvent("session_start");
        // Two session_start events: the one held in the cache since the first start, and the one
        // logged by the new activity.
        assertEquals(2, events("session_start").size());
        assertEquals("", cacheOnceTaken());
    }

    @Test
    public void failedHostGoesOnToIpUrls() throws Exception {
        // Only the ipUrls host answers; the first host refuses the connection.
        _server = BiServer.startFromSettings("ipUrls");
        ShadowDeviceManager.setUserId("12345");
        GameHost host = GameHost.start();
        GameHost.idle(1000);
        host.game.pause();
        awaitEvent("session_end");
        // session_start still arrives, so the failed first host did not drop the events queued
        // before the pause.
        assertFalse(events("session_start").isEmpty());
    }

    private JSONObject awaitEvent(String event) throws Exception {
        // Polls at most 50 times, idling 200 ms each, roughly ten seconds; the assertion message
        // names the missing event.
        for (int i = 0; i < 50 && events(event).isEmpty(); i++) {
            GameHost.idle(200);
        }
        assertFalse(event + " not uploaded", events(event).isEmpty());
        return events(event).get(0);
    }

    /**
     * Every raw event has to parse as JSON with an "event" key, or getString throws and the test
     * fails.
     */
    private List<JSONObject> events(String event) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String text : _server.events()) {
            JSONObject json = new JSONObject(text);
            if (event.equals(json.getString("event"))) {
                list.add(json);
            }
        }
        return list;
    }

    /** The cache file once the client has had the server's answer (the answer comes after the server keeps the events). */
    private static String cacheOnceTaken() throws Exception {
        // Stops as soon as the file is empty and returns whatever is left, so a failing assertion
        // prints the remaining text.
        for (int i = 0; i < 50 && !cacheFile().isEmpty(); i++) {
            GameHost.idle(200);
        }
        return cacheFile();
    }

    private static String cacheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "onesdk.cached.dat");
        // readAllBytes throws if the file was never written, and trim lets a file holding only
        // whitespace count as empty.
        return new String(Files.readAllBytes(file.toPath())).trim();
    }

    /**
     * field.set(null, null) only works for a static field; setAccessible allows it for a private
     * one.
     */
    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
