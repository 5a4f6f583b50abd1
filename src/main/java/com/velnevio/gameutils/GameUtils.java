/*
 * Forwards game events to a target object by reflection. init looks up the target's
 * sendGamingInfo(int, String) method once, and sendGamingInfo later invokes it with the given type
 * and value, returning quietly if no method was found.
 */
package com.velnevio.gameutils;

import android.util.Log;

import java.lang.reflect.Method;

public class GameUtils {
    private static String TAG = "PLG_GAME_OVER";
    private static boolean mLogEnable = false;
    private static Method mSendGamingInfoCall = null;
    private static Object mTargetObject = null;

    public static void init(Object targetObject, boolean logEnable) {
        mLogEnable = logEnable;
        // targetObject must not be null, since getClass is called on it before any check.
        Class<?> clazz = targetObject.getClass();
        mTargetObject = targetObject;
        try {
            // getDeclaredMethod finds only methods declared on the target's own class, not
            // inherited ones; on failure the field stays null and later sends do nothing.
            mSendGamingInfoCall = clazz.getDeclaredMethod("sendGamingInfo", int.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            log("init getMethod failed: " + e.toString());
        }
        log("init succeed");
    }


    private static void log(String msg) {
        if (mLogEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void sendGamingInfo(int type, String value) {
        try {
            log("type=>" + type + "\t value==>" + value);
            if (null == mSendGamingInfoCall) {
                log("SendGamingInfoCall is null");
                return;
            }
            if (null == mTargetObject) {
                log("TargetObject is null");
                return;
            }
            // Any exception from the call, including one thrown inside the target method, is
            // caught and only logged.
            mSendGamingInfoCall.invoke(mTargetObject,type,value);
        } catch (Exception e) {
            e.printStackTrace();
            log("send type && value exception"+ e.toString());
        }
    }
}
