/*
 * Relays FCM notification messages to the rest of the app as a broadcast instead of posting them
 * directly. The title, the body, an optional boolean type flag and an optional forced-update flag
 * are copied into the intent, and data-only messages produce nothing. sendNotification separately
 * builds a tray notification that reopens HomeActivity with a Notification_received extra.
 */
package com.PelleVel.CustomerApp.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns incoming FCM messages into a broadcast with action "New Notification received"; only
 * messages carrying a notification payload produce one. New tokens are handled by the class it
 * extends, so that the one service the manifest registers gets every event.
 */
public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // The intent is created before the payload check but only sent inside it, so a message
        // without a notification payload is only logged.
        Intent in = new Intent("New Notification received");
        if (remoteMessage.getNotification() != null) {
            String notification_title = remoteMessage.getNotification().getTitle();

            if(remoteMessage.getData().containsKey("type")) {
                String type = remoteMessage.getData().get("type");

                // Type "0" becomes true and any other value false; when the key is absent, no type
                // extra is added at all.
                if(type.equals("0")) {
                    in.putExtra("type",true);
                } else {
                    in.putExtra("type",false);
                }
            }

            String notification_body = remoteMessage.getNotification().getBody();
            in.putExtra("Notification title", notification_title);
            in.putExtra("Notification body", notification_body);

            // Any version other than the current one marks the broadcast as a forced update
            if (remoteMessage.getData().containsKey("android_version")) {
                String data = remoteMessage.getData().get("android_version");
                // Compared case-insensitively: a message carrying "3.2" is broadcast with the
                // forced-update flag, while one carrying "3.1" returns here and is not broadcast
                // at all; a message without the key is broadcast with no flag.
                if (!data.equalsIgnoreCase("3.1"))
                    in.putExtra("is_force_update_notification", true);
                else
                    return;

            }

            sendBroadcast(in);
        }
    }

    private void scheduleJob() {

    }

    private void handleNow() {
    }

    private void sendNotification(String messageTitle, String messageBody) {
        final String CHANNEL_ID = "ID";
        String channelName = "Name";
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Notification_received", true);

        // The current time, cast to int, serves as request code so each call gets its own
        // PendingIntent; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        // From Android O notifications need a channel; creating one with an ID that already exists
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            mNotifyManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.ic_notification_tray_icon)
                .setContentTitle(messageTitle)

                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentIntent(pendingIntent);

        // A fixed ID means each new notification replaces the previous one instead of stacking.
        int notificationId = 0;
        mNotifyManager.notify(notificationId, builder.build());


    }
}
