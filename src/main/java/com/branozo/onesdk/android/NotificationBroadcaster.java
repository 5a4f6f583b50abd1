/*
 * Receives a broadcast that carries notification text, icons, channel settings and tracking values
 * as Intent extras, builds and posts a notification from them, then reports a "receive_push" event
 * to a BI endpoint. onReceive first copies the extras into instance fields, and reportReceivePush
 * later reads notifyType and generateParams from those fields rather than from the Intent, so the
 * report must run after onReceive has filled them. Tapping the notification relaunches the app's
 * launch activity with the same tracking extras. The report is sent as a one-element batch through
 * BiEventRequest on the shared Volley queue, and its result is ignored.
 */
package com.branozo.onesdk.android;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branozo.onesdk.bi.BiEventRequest;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class NotificationBroadcaster extends BroadcastReceiver {
    /**
     * Per-broadcast values that onReceive assigns at its start; the empty-string defaults are
     * overwritten there, with null when an extra is absent.
     */
    private String notifyUid = null;
    private String notifyType = null;
    private String notifyKey = null;
    private String notifyUrl = null;
    private String bigContentTitle = "";
    private String generateParams = "";
    private String channelId = "";
    private String channelName = "";
    private String description = "";
    /**
     * Builds a single BI event from three sources: onesdk.properties in the app assets (endpoint,
     * token, region), the OneSDKPrefsFile shared preferences (device and tracking identifiers),
     * and the generateParams JSON from the broadcast (platform, user, level, environment). Any
     * exception, such as a missing asset or unparsable generateParams, is caught and printed, so
     * the event is dropped and the notification already posted is unaffected.
     */
    private void reportReceivePush(Context context) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return;
        }
        try {
            Properties props = new Properties();
            try (InputStream in = assetManager.open("onesdk.properties")) {
                props.load(in);
            }
            String token = props.getProperty("token");
            String region = props.getProperty("region");
            String host = props.getProperty("httpsUrl");
            String api = props.getProperty("biPath");
            String server = host + api;
            SharedPreferences prefs = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
            if (prefs == null) {
                return;
            }
            if (TextUtils.isEmpty(server)) {
                return;
            }
            // The game token stored in preferences wins; the asset property ssoGameToken is only a
            // fallback when the preference is missing or empty.
            String install_token = prefs.getString("onesdk.sso.game.token", "");
            if (TextUtils.isEmpty(install_token)) {
                install_token = props.getProperty("ssoGameToken");
            }
            String iccid = prefs.getString("onesdk.iccid", "");
            String imsi = prefs.getString("onesdk.imsi", "");
            String tracking_enable = prefs.getString("onesdk.tracking.enable", "");
            String tracking_limited = prefs.getString("onesdk.tracking.limited", "");
            String gpid = prefs.getString("onesdk.google.id", "");
            String fbid = prefs.getString("onesdk.facebook.id", "");
            String wechat_id = prefs.getString("onesdk.wechat.id", "");
            PackageManager pm = context.getPackageManager();
            String app_version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", "receive_push");
            // sceneId is notifyType as a number; a null or non-numeric notifyType throws here and
            // the catch below drops the whole report.
            jsonObject.put("sceneId", Integer.valueOf(this.notifyType).intValue());
            jsonObject.put("statusId", 0);
            JSONObject gameParams = new JSONObject(this.generateParams);
            String store = gameParams.optString("platform", "");
            String device_id = gameParams.optString("deviceId", "");
            String imei = gameParams.optString("openId", "");
            String mac = gameParams.optString("mac", "");
            String os_ver = gameParams.optString("systemVer", "");
            String uid = gameParams.optString("userId", "");
            String level = gameParams.optString("maxLvl", "");
            String isSandbox = gameParams.optString("env", "");
            jsonObject.put("app_version", app_version);
            jsonObject.put("store", store);
            // Whole seconds by integer division, e.g. 12345678 ms becomes 12345.
            jsonObject.put("client_time", System.currentTimeMillis() / 1000);
            jsonObject.put("region", region);
            jsonObject.put("token", token);
            jsonObject.put("environment", 1);
            jsonObject.put("sdk_version", "1.8");
            jsonObject.put("install_token", install_token);
            // env is 0 only when the game passed env exactly "0"; an absent env (optString gives
            // "") or any other value reports 1.
            jsonObject.put("env", !"0".equals(isSandbox) ? 1 : 0);
            jsonObject.put("device_id", device_id);
            // Optional identifiers are added only when non-empty, so the event omits those keys
            // instead of sending empty strings.
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
            }
            if (!TextUtils.isEmpty(mac)) {
                jsonObject.put("mac", mac);
            }
            if (!TextUtils.isEmpty(iccid)) {
                jsonObject.put("iccid", iccid);
            }
            if (!TextUtils.isEmpty(imsi)) {
                jsonObject.put("imsi", imsi);
            }
            jsonObject.put("network", AndroidUtil.getNetworkStatus(context));
            if (!TextUtils.isEmpty(tracking_enable)) {
                jsonObject.put("tracking_enabled", tracking_enable);
            }
            if (!TextUtils.isEmpty(tracking_limited)) {
                jsonObject.put("tracking_limited", tracking_limited);
            }
            jsonObject.put("language", AndroidUtil.getLanguage());
            jsonObject.put("os_name", "Android");
            jsonObject.put("os_version", os_ver);
            jsonObject.put("device_name", AndroidUtil.getDeviceModel());
            jsonObject.put("is_root", 0);
            jsonObject.put("userid", uid);
            jsonObject.put("level", level);
            if (!TextUtils.isEmpty(gpid)) {
                jsonObject.put("gpid", gpid);
            }
            if (!TextUtils.isEmpty(fbid)) {
                jsonObject.put("fbid", fbid);
            }
            if (!TextUtils.isEmpty(wechat_id)) {
                jsonObject.put("wechat_id", wechat_id);
            }
            // The request takes a list of JSON strings so one POST can carry several events; here
            // the batch holds only this one.
            List<String> events = new ArrayList<>();
            events.add(jsonObject.toString());
            // Both listeners are empty, so neither success nor failure of the report is acted on.
            BiEventRequest request = new BiEventRequest(server, events, new Response.Listener<String[]>() {
                @Override
                public void onResponse(String[] response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Queued on the shared Volley queue, so the network send happens asynchronously on
            // Volley's threads.
            NetworkVolleyManager.getInstance(context).addToRequestQueue(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True from 23:00 through 08:59 local time: hour 22 is not quiet, hour 23 and hours 0 to 8
     * are. Consulted only on the non-channel path to mute the sound.
     */
    private boolean isQuietHours() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 9 || hour > 22)
            return true;
        return false;
    }

    /**
     * Runs in order: read extras into fields, build the tap PendingIntent, resolve icon and layout
     * resources by name, configure the builder, set up either a channel or per-notification
     * priority and sound, attach an optional custom expanded view, post under an id taken from
     * notifyType, and finally send the report.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        // Stored in fields before anything else because reportReceivePush reads notifyType and
        // generateParams from them.
        channelId = intent.getStringExtra("channelID");
        channelName = intent.getStringExtra("channelName");
        description = intent.getStringExtra("description");
        notifyUid = intent.getStringExtra("notifyUID");
        notifyType = intent.getStringExtra("notifyType");
        notifyKey = intent.getStringExtra("notifyKey");
        notifyUrl = intent.getStringExtra("notifyURL");
        bigContentTitle = intent.getStringExtra("bigContentTitle");
        generateParams = intent.getStringExtra("generateParams");

        int priority = intent.getIntExtra("notifyPriority", 0);
        int importance = intent.getIntExtra("notifyImport", NotificationManager.IMPORTANCE_DEFAULT);
        String largeIcon = intent.getStringExtra("notifyLargeIcon");
        String smallIcon = intent.getStringExtra("norifySmallIcon");
        // Flags arrive as ints and any positive value means true; auto-cancel defaults to on,
        // showing the timestamp defaults to off.
        boolean autoCancel = intent.getIntExtra("notifyAutoCancel", 1) > 0 ? true : false;
        boolean showWhen = intent.getIntExtra("notifyShowWhen", 0) > 0 ? true : false;
		
        // The launch intent carries the tracking extras back into the app on tap;
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context.
        Intent clickIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        clickIntent.putExtra("notifyUID", notifyUid);
        clickIntent.putExtra("notifyType", notifyType);
        clickIntent.putExtra("notifyKey", notifyKey);
        clickIntent.putExtra("notifyURL", notifyUrl);
        clickIntent.putExtra("generateParams", generateParams);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A random request code between 0 and 1000000 gives each notification its own
        // PendingIntent, so FLAG_CANCEL_CURRENT for this one does not replace the extras of
        // another already shown.
        int rand = (int) Math.round(Math.random() * 1000000);
        int sdkVersion = Build.VERSION.SDK_INT;
        PendingIntent contentIntent = null;
        // From API 23 the PendingIntent is marked immutable; FLAG_IMMUTABLE is not available below
        // that level.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, rand,
                    clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(context, rand,
                    clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        Notification notification = null;
        NotificationManager notifyManager;
        Builder builder;

        Resources appResource = context.getResources();
        
        // Small icon resolution order is the mipmap named by the extra, then mf_ic_notification,
        // then ic_launcher; getIdentifier returns 0 when a name is not found, which drives each
        // fallback.
        int defSmallIcon = 0;
        if (!TextUtils.isEmpty(smallIcon)) {
            defSmallIcon = appResource.getIdentifier(smallIcon, "mipmap", packageName);
        }
        if (defSmallIcon == 0) {
            defSmallIcon = appResource.getIdentifier("mf_ic_notification", "mipmap", packageName);
        }
        if (defSmallIcon == 0) {
            defSmallIcon = appResource.getIdentifier("ic_launcher", "mipmap", packageName);
        }

        // Optional resources of the host app, each 0 if absent; the custom expanded view is built
        // only when all five are found.
        int defBgPic = appResource.getIdentifier("mf_recall_notification", "drawable", packageName);
        notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int layoutID = appResource.getIdentifier("recall_notification_layout", "layout", packageName);
        int freeStypeImg = appResource.getIdentifier("recall_free_stype_img", "id", packageName);
        int customContent1 = appResource.getIdentifier("recall_custom_content1", "id", packageName);
        int customContent2 = appResource.getIdentifier("recall_custom_content2", "id", packageName);
        // A non-empty bigContentTitle replaces notifyTitle as the title.
        String title = intent.getStringExtra("notifyTitle");
        if (!TextUtils.isEmpty(bigContentTitle)) {
            title = bigContentTitle;
        }
        builder = new Builder(context)
                .setSmallIcon(defSmallIcon)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra("notifyContent"))
                .setAutoCancel(autoCancel);

        // The large icon is used only when it resolves and differs from the small icon; on API 23
        // and above it is set as an Icon, below that as a decoded Bitmap.
        if (!TextUtils.isEmpty(largeIcon)) {
            int defLargeIcon = appResource.getIdentifier(largeIcon, "mipmap", packageName);
            if (defLargeIcon != 0 && defLargeIcon != defSmallIcon) {
                builder.setLargeIcon(BitmapFactory.decodeResource(appResource, defLargeIcon));
                if (sdkVersion >= Build.VERSION_CODES.M) {
                    builder.setLargeIcon(Icon.createWithResource(context, defLargeIcon));
                } else {
                    builder.setLargeIcon(BitmapFactory.decodeResource(appResource, defLargeIcon));
                }
            }
        }
        // setShowWhen exists only from API 24, so earlier versions rely on setWhen alone.
        if (showWhen) {
            long showTime = System.currentTimeMillis();
            builder.setWhen(showTime);
            if (sdkVersion >= Build.VERSION_CODES.N) {
                builder.setShowWhen(true);
            }
        }

        // On API 26 and above with both channel id and name given, sound, lights, vibration and
        // importance come from the channel and the builder's priority and sound are not set;
        // otherwise, including API 26+ without id or name, per-notification priority and sound are
        // used.
        if (sdkVersion >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
            builder.setChannelId(channelId);

            // Importance outside 1 to 5 becomes IMPORTANCE_HIGH, e.g. 0 or 7 both become high.
            if (importance > 5 || importance <= 0) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(description);
            // 配置通知渠道的属性
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            boolean isbypassDnd = true;
            mChannel.setBypassDnd(isbypassDnd);
            if (isbypassDnd) {
                mChannel.canBypassDnd();
            }
            // VISIBILITY_SECRET hides the notification on a secure lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mChannel.shouldShowLights();
            mChannel.enableLights(true);
            mChannel.canShowBadge();
            mChannel.enableVibration(true);
            mChannel.getAudioAttributes();
            mChannel.getGroup();
            // Called on every broadcast; reusing an existing channel id does not create a second
            // channel.
            notifyManager.createNotificationChannel(mChannel);
        } else {
            // Priority must lie within -2 to 2 (PRIORITY_MIN to PRIORITY_MAX); any value outside,
            // even -5, becomes 2 rather than the nearest bound.
            if (priority > 2 || priority < -2) {
                priority = 2;
            }
            builder.setPriority(priority);
            // During quiet hours the sound is set to null so the notification posts silently;
            // otherwise the default notification sound plays.
            if (this.isQuietHours()) {
                Uri notifyUri = null;
                builder.setSound(notifyUri);
            } else {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }

        RemoteViews remoteView = null;
        // The custom expanded layout needs every resource plus a bigContentTitle; without them the
        // notification keeps the standard expanded view.
        if (defBgPic != 0 && layoutID != 0 && freeStypeImg != 0 && customContent1 != 0 && customContent2 != 0 && !TextUtils.isEmpty(bigContentTitle)) {
            remoteView = new RemoteViews(packageName, layoutID);
            remoteView.setImageViewResource(freeStypeImg, defBgPic);
            remoteView.setTextViewText(customContent1, bigContentTitle);
            remoteView.setTextViewText(customContent2, intent.getStringExtra("notifyContent"));
        }
        // API 24 and above take the view through the builder; older versions get it on the built
        // notification's bigContentView field, where null leaves the default.
        if (sdkVersion >= Build.VERSION_CODES.N && remoteView != null) {
            builder.setCustomBigContentView(remoteView);
        }
        notification = builder.build();
        if (sdkVersion < Build.VERSION_CODES.N) {
            notification.bigContentView = remoteView;
        }
        // The id comes from notifyType, so a later broadcast of the same type replaces the earlier
        // notification, and broadcasts without a type all share id 0; a non-numeric type throws
        // NumberFormatException here before anything is posted or reported.
        int notifyId = 0;
        if (this.notifyType != null) {
            notifyId = Integer.parseInt(this.notifyType);
        }
        notifyManager.notify(notifyId, notification);
        // Reached only after notify has returned, so a report is sent only for a notification that
        // was posted.
        reportReceivePush(context);
    }
}
