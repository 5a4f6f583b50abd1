/*
 * Receives GCM callbacks from the base intent service and routes each one. A non-empty
 * registration ID is reported to the push server on an AsyncTask. An unregister callback records
 * the ID only when the device is marked as registered on the server. Each message that has extras
 * goes to a new thread, which holds a shared partial wakelock while GCMPushMessageHandler
 * processes the Bundle. The lifecycle overrides only log and then call the superclass; the static
 * LOCK guards creation and release of the one static wakelock that all message threads share.
 */
package com.cmcm.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcm.push.PushRegister;
import com.cmcm.push.PushUtil;
import com.cmcm.push.gcm.sdk.GCMBaseIntentService;
import com.cmcm.push.gcm.sdk.GCMRegistrar;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Fully qualified name of this class as a string literal; it does not follow a move or rename
     * of the class and must be edited by hand.
     */
    public static final String sClassName = "com.cmcm.push.gcm.GCMIntentService";
    /**
     * Guards lazy creation of sWakeLock and every release, so concurrent message threads create
     * only one wakelock.
     */
    private static final Object LOCK = new Object();
    private static final String WAKELOCK_KEY = "GCM_LIB";
    /**
     * One wakelock for the whole process, created by the first message thread and reused by later
     * ones; wakelocks are reference counted by default, so overlapping threads each acquire once
     * and release once, and the CPU stays awake until the last release.
     */
    private static PowerManager.WakeLock sWakeLock;

    public GCMIntentService() {
        super(new String[]{"GCMIntentService"});
    }

    @Override
    public void onCreate() {
        GCMLog.getLogInstance().log("GCM Service onCreate.");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        GCMLog.getLogInstance().log("GCM Service onStart.");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        GCMLog.getLogInstance().log("GCM Service onDestroy.");
        super.onDestroy();
    }

    /**
     * Called after a registration intent is received, passes the
     * registration ID assigned by GCM to that device/application pair as parameter.
     * The registration ID is reported to the push server in the background.
     *
     * @param context        application's context.
     * @param registrationId registration ID
     */
    @Override
    protected void onRegistered(final Context context, String registrationId) {

        // A null or empty ID is only logged and nothing is reported.
        if (!TextUtils.isEmpty(registrationId)) {
            GCMLog.getLogInstance().log("reg id:" + registrationId);
            // Final copy so the anonymous AsyncTask below can capture the ID.
            final String regId = registrationId;
            // The report runs in doInBackground on a worker thread; mRegisterTask keeps the task
            // referenced until onPostExecute clears it on the main thread.
            mRegisterTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    PushUtil.getInstance().reportRegID(context, PushRegister.ReportType.TYPE_Reg, regId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    mRegisterTask = null;
                }

            };
            // The three nulls fill the Void varargs; the task takes no input.
            mRegisterTask.execute(null, null, null);
        } else {
            GCMLog.getLogInstance().log("reg id: null");
        }

    }


    /**
     * Called when the device has been unregistered.
     */
    @Override
    protected void onUnregistered(final Context context, String registrationId) {
        // The unregistered ID is recorded only for a device flagged as registered on the push
        // server; otherwise the callback is just logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GCMLog.getLogInstance().log("unregister callback.");
            GCMRegistrar.setUnRegistrationID(context, registrationId);
        } else {
            GCMLog.getLogInstance().log("Ignoring unregister callback");
        }
    }

    /**
     * Called when a cloud message has been received.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        GCMLog.getLogInstance().log("onMessage callback.");
        // A null intent, or an intent without extras, is dropped before any thread or wakelock is
        // used.
        if (null == intent) {
            return;
        }
        Bundle extra = intent.getExtras();

        if (null == extra) {
            return;
        }

        // Handling moves to its own thread, so this callback returns at once while the thread
        // parses and dispatches the extras under the wakelock.
        ThreadWithWakeLock thread = new ThreadWithWakeLock("GCMServiceThread", context, extra);
        thread.start();

    }

    /**
     * Called when a cloud message has been deleted from the server.
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * Called when an error has occurred.
     */
    @Override
    public void onError(Context context, String errorId) {
    }

    /**
     * Called on recoverable error.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Inner thread that handles exactly one message Bundle while holding the shared wakelock.
     */
    private class ThreadWithWakeLock extends Thread {
        private Context mContext = null;
        private Bundle mExtras = null;

        public ThreadWithWakeLock(String name, Context context, Bundle extras) {
            mContext = context;
            mExtras = extras;
        }

        @Override
        public void run() {
            GCMLog.getLogInstance().log("GCM Service running.");

            // A null Context or Bundle skips all work, including the wakelock.
            if (null != mContext && null != mExtras) {
                try {
                    // Creation happens under LOCK, so threads starting together cannot each create
                    // a wakelock.
                    synchronized (LOCK) {
                        if (null == sWakeLock) {
                            PowerManager pm = (PowerManager) mContext
                                    .getSystemService(Context.POWER_SERVICE);

                            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
                        }
                    }
                    GCMLog.getLogInstance().log("Acquiring wakelock");
                    // Acquired without a timeout, so it stays held until the finally block
                    // releases it.
                    sWakeLock.acquire();

                    if (null != mExtras) {
                        // A new handler for each message parses the Bundle and dispatches the
                        // result.
                        GCMPushMessageHandler gcmPushMessageHandler = new GCMPushMessageHandler();
                        gcmPushMessageHandler.onMsgReceive(mExtras);
                    }

                } catch (Exception ex) {
                    // an error while handling the message is logged; the wakelock is still released
                    GCMLog.getLogInstance().log("handle message failed: " + ex);
                } finally {
                    // The finally block runs after success and after any caught Exception, so each
                    // acquire above is matched by a release.
                    synchronized (LOCK) {
                        if (sWakeLock != null) {
                            GCMLog.getLogInstance().log("Releasing wakelock");
                            sWakeLock.release();
                        } else {
                            GCMLog.getLogInstance().log("Wakelock reference is null");
                        }
                    }
                }
            }
        }
    }

    /**
     * Pending registration report task: set in onRegistered and cleared when that task finishes.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
}
