/*
 * Handles Firebase Cloud Messaging callbacks. onMessageReceived logs each message, and for any
 * message with a notification part it passes the title and body to sendNotification, which posts a
 * system notification that opens the activity named by the main_game_activity manifest meta-data.
 * sendNotification loads that activity class by reflection and stops with a log entry if the
 * meta-data is empty or the class cannot be loaded. onNewToken stores each new registration token
 * through DeviceManager.
 */
package com.branozo.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mibetix.jelly.release.ResourceIds;
import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.utils.AndroidUtil;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MessagingService";

    /**
     * Every notification uses id 0 and request code 0, so a new message replaces the notification
     * still on screen instead of adding another.
     */
    private void sendNotification(String title, String message) {
        Class<?> clazz = null;
        
        String clsName = AndroidUtil.getMetaValue(this, "main_game_activity");
		if(TextUtils.isEmpty(clsName)) {
			Log.e(getClass().getName(), "It does not find main game activity! You should write main_game_activity meta in AndroidManifest!");
			return;
		}
		try {
			// A failed load leaves clazz null, and the null check below then ends the method.
			clazz = Class.forName(clsName);
		} catch (ClassNotFoundException e) {
			Log.e(getClass().getName(),	"no proxy class found for:" + clsName);		
		}
		if(clazz == null) {
			Log.e(getClass().getName(), "It does not find main game activity! Your project should have the class " + clsName + "which match meta-data main_game_activity in AndroidManifest!");
			return;
		}


        Intent intent = new Intent(this, clazz);
        // If the target activity is already in the task, the activities above it are finished and
        // that instance is reused rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require a mutability flag on pending intents, and FLAG_ONE_SHOT
        // lets this one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // 创建一个简单的通知
        // From Android 8 a notification needs a channel, or the system drops it.
        String channelId = getPackageName();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(ResourceIds.notificationIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates its label, so repeating this for
        // every message keeps the importance set the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // 显示通知
        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Stores the token through DeviceManager under the key gcm_registration_id, replacing any
     * earlier token.
     */
    private void sendRegistrationToServer(String token) {
        DeviceManager.putStringSharedPreferences("gcm_registration_id", token);
    }
    
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 打印消息内容
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The data map is only logged. A data-only message never reaches sendNotification.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Firebase displays notification messages itself while the app is in the background and
        // calls this method only in the foreground, so this path covers foreground messages.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }



    @Override
    public void onNewToken(String token) {
        // Called when a token is first issued and whenever it is rotated.
        sendRegistrationToServer(token);
    }
}
