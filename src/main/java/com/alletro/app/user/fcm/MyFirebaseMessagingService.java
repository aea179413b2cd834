/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * HomeActivity. onMessageReceived reads five keys from the data map. It passes them to
 * sendNotification only when the stored user preferences say a user is logged in. sendNotification
 * puts type, subject and id into the intent's extras and wraps the intent in one PendingIntent,
 * which serves as both the tap target and an action button. The notification is then posted under
 * a random id, and playNotificationSound, which plays a raw resource, is not called by the other
 * methods here.
 */
package com.alletro.app.user.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.utils.UserPreferences;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMessagingServ";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "onMessageReceived: " + remoteMessage.getData());
        Map<String, String> data = remoteMessage.getData();
        // Map.get returns null for an absent key, so a missing field replaces these empty defaults
        // with null.
        String type = "";
        String title = "";
        String message = "";
        String subject = "";
        String id = "";
        // Each key is read in its own try block, so an exception on one key does not stop the
        // others from being read.
        try {
            type = data.get("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            title = data.get("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            message = data.get("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            subject = data.get("subject");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            id = data.get("id");
        } catch (Exception e) {
            e.printStackTrace();
        }


        UserPreferences mUserPreferences = AppController.getInstance().getUserPreferences();
        // When no user is logged in, the message is logged and then dropped with no notification.
        if (mUserPreferences.isLoggedIn()) {
            sendNotification(title, message, type, subject, id);
        }

    }

    public void sendNotification(String title, String body, String type, String subject, String id) {

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("subject", subject);
        intent.putExtra("id", id);
        // Each notification has its own request code, so an older one keeps its own extras
        int notificationId = new Random().nextInt(2000);
        // FLAG_UPDATE_CURRENT means two notifications that draw the same number, say 731, share
        // one PendingIntent, and the newer extras replace the older ones.
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The vibration pattern starts with a 500 ms delay and then alternates 500 ms of vibration
        // with 500 ms of pause.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.alt_launcher)
                .setTicker(body)
                .setContentTitle(title)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(body)
                .addAction(R.drawable.refresh, "Action Button", pIntent)
                .setContentIntent(pIntent).setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The random value from 0 to 1999 is also the notification id, so a repeated draw replaces
        // the earlier notification on screen.
        notificationManager.notify(notificationId, builder.build());

    }

    public void playNotificationSound() {
        try {
            // Builds an android.resource URI from the app's package name that points at the raw
            // resource named notification.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + AppController.getInstance().getApplicationContext().getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(AppController.getInstance().getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
