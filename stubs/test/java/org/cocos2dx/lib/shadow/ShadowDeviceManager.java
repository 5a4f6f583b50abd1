// Stand-in for the engine's native side (the Cocos2d-x game library, not rebuilt here): a Robolectric
// shadow of the native methods of com.branozo.client.jni.DeviceManager. It prints and keeps what
// reaches the engine, and answers the getters from the values it holds.
package org.cocos2dx.lib.shadow;

import com.branozo.client.jni.DeviceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(DeviceManager.class)
public class ShadowDeviceManager {

    /**
     * One nativeCall: the event and its JSON.
     */
    public static final class Call {
        public final String event;
        public final String json;

        Call(String event, String json) {
            this.event = event;
            this.json = json;
        }

        @Override
        public String toString() {
            return event + " " + json;
        }
    }

    private static final List<Call> _calls = Collections.synchronizedList(new ArrayList<Call>());
    private static final Map<String, Object> _userDefaults = Collections.synchronizedMap(new HashMap<String, Object>());
    // The engine's own state. Defaults come from the system properties engine.userId,
    // engine.userLevel, engine.clientVersion, engine.testMode and engine.gateway (empty or 0 if unset).
    private static String _userId;
    private static int _userLevel;
    private static String _clientVersion;
    private static int _testMode;
    private static String _gateway;

    static {
        reset();
    }

    @Implementation
    protected static void nativeCall(String event, String json) {
        System.out.println(event + " " + json);
        _calls.add(new Call(event, json));
    }

    @Implementation
    protected static String nativeGetUserID() {
        return answer("nativeGetUserID", _userId);
    }

    @Implementation
    protected static int nativeGetUserLevel() {
        return answer("nativeGetUserLevel", _userLevel);
    }

    @Implementation
    protected static void nativeSetIntUserDefault(String key, int value) {
        System.out.println("nativeSetIntUserDefault " + key + " " + value);
        _userDefaults.put(key, value);
    }

    @Implementation
    protected static void nativeSetStringUserDefault(String key, String value) {
        System.out.println("nativeSetStringUserDefault " + key + " " + value);
        _userDefaults.put(key, value);
    }

    @Implementation
    protected static String nativeClientVersion() {
        return answer("nativeClientVersion", _clientVersion);
    }

    @Implementation
    protected static int nativeIsTestMode() {
        return answer("nativeIsTestMode", _testMode);
    }

    @Implementation
    protected static String nativeGateway() {
        return answer("nativeGateway", _gateway);
    }

    private static <T> T answer(String method, T value) {
        System.out.println(method + " -> " + value);
        return value;
    }

    /**
     * The nativeCall calls so far, oldest first.
     */
    public static List<Call> getCalls() {
        synchronized (_calls) {
            return new ArrayList<>(_calls);
        }
    }

    /**
     * The JSON of each nativeCall of this event so far, oldest first.
     */
    public static List<String> getCalls(String event) {
        List<String> jsons = new ArrayList<>();
        for (Call call : getCalls()) {
            if (call.event.equals(event)) {
                jsons.add(call.json);
            }
        }
        return jsons;
    }

    public static void clearCalls() {
        _calls.clear();
    }

    /**
     * A value set through nativeSetIntUserDefault (an Integer) or nativeSetStringUserDefault (a
     * String); null if none was set.
     */
    public static Object getUserDefault(String key) {
        return _userDefaults.get(key);
    }

    public static void setUserId(String userId) {
        _userId = userId;
    }

    public static void setUserLevel(int userLevel) {
        _userLevel = userLevel;
    }

    public static void setClientVersion(String clientVersion) {
        _clientVersion = clientVersion;
    }

    public static void setTestMode(int testMode) {
        _testMode = testMode;
    }

    public static void setGateway(String gateway) {
        _gateway = gateway;
    }

    /**
     * Forgets the calls and user defaults and goes back to the default engine state. Robolectric
     * calls @Resetter methods only of shadows its annotation processor registered, so tests call
     * this themselves.
     */
    @Resetter
    public static void reset() {
        _calls.clear();
        _userDefaults.clear();
        _userId = System.getProperty("engine.userId", "");
        _userLevel = Integer.parseInt(System.getProperty("engine.userLevel", "0"));
        _clientVersion = System.getProperty("engine.clientVersion", "");
        _testMode = Integer.parseInt(System.getProperty("engine.testMode", "0"));
        _gateway = System.getProperty("engine.gateway", "");
    }
}
