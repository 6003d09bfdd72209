/*
 * Receives Firebase Cloud Messaging pushes, logs them, and turns each into a system notification
 * that opens SplashActivity. The data map's Type field picks the branch: SIGHTING stores the Id as
 * an int pin plus a screen marker in the SIGHTING preferences, IMAGE stores only the screen
 * marker, and MANUAL stores nothing. Each branch posts a notification whose title and text are the
 * push's notification body. Notification ids come from a static counter shared by all branches.
 */
package pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytadex.R;
import com.sytadex.activity.SplashActivity;

import java.util.Map;

public class FCMListenerService extends FirebaseMessagingService {
    private static final String TAG = FCMListenerService.class.getSimpleName();
    public FCMListenerService() {
    }
    // We want to set a unique ID for each notification so that multiple notifications are possible.
    public static int NOTIFICATION_ID = 1;
    /**
     * Assigned on each processNotification call, so it stays null until this process has handled
     * its first push.
     */
    public  static  SharedPreferences pref;


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);


        // The try keeps the title and body logging from ending the method when the message has no
        // notification part.
        try {

            Log.w("fcm", "received notification "+message.getData());
            Log.w("fcm", "received notification remote message "+message.getNotification());
            Log.w("fcm", "received notification "+message.getNotification().getTitle());
            Log.w("fcm", "received notification "+message.getNotification().getBody());
        } catch (Exception e) {
            Log.w("fcm", "received ERROR "+e.getMessage().toString());
        }


        String from = message.getFrom();


        Log.i(TAG, "new push");


        processNotification(message);

    }




    private void processNotification(RemoteMessage message) {

        Map<String,String> data = message.getData();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // A data-only push has no notification part, and so no body.
        String body = message.getNotification() == null ? null : message.getNotification().getBody();
        // Both come from the data map, not the notification part, so they are null when the sender
        // leaves the key out.
        String id =data.get("Id");
        String type =data.get("Type");
        // This file records which screen the next launch should show.
        pref = getSharedPreferences("SIGHTING", Context.MODE_PRIVATE);

        // A Type other than these three leaves the preferences untouched and posts nothing.
        if(type.equals("SIGHTING")){
            SharedPreferences.Editor editor = pref.edit();
            // Stored as an int under pin, so for SIGHTING the Id has to be a decimal integer
            // string; for example "42" stores 42.
            editor.putInt("pin", Integer.parseInt(id));
            editor.apply();
            SharedPreferences.Editor editor1 = pref.edit();
            editor1.putString("screen","SIGHTING");
            editor1.apply();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra(Consts.EXTRA_MESSAGE, body);
            intent.putExtra("messageId", id);
            intent.putExtra("screen", "SIGHTING");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // All three branches use request code 0 and the same target activity, so with
            // FLAG_UPDATE_CURRENT the latest push's extras replace those in the pending intent of
            // any earlier notification still showing.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long when = System.currentTimeMillis();
            Notification noti = new Notification.Builder(getApplicationContext())
                    .setContentIntent(contentIntent)
                    .setContentTitle(body)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .build();

            // The counter's current value is used and then incremented, so the first push posts id
            // 1 and the next posts id 2, and neither replaces the other. Being static, it resets
            // to 1 when the process restarts.
            notificationManager.notify(NOTIFICATION_ID++, noti);
        }else if(type.equals("IMAGE")){
            SharedPreferences.Editor editor1 = pref.edit();
            editor1.putString("screen","IMAGE");
            editor1.apply();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra(Consts.EXTRA_MESSAGE, body);
            intent.putExtra("messageId", "gallery");
            intent.putExtra("screen", "IMAGE");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            long when = System.currentTimeMillis();
            Notification noti = new Notification.Builder(getApplicationContext())
                    .setContentIntent(contentIntent)
                    .setContentTitle(body)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .build();

            notificationManager.notify(NOTIFICATION_ID++, noti);

        }else if(type.equals("MANUAL")){
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra(Consts.EXTRA_MESSAGE, body);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification noti = new Notification.Builder(getApplicationContext())
                    .setContentIntent(contentIntent)
                    .setContentTitle(body)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .build();

            notificationManager.notify(NOTIFICATION_ID++, noti);

        }
    }


}
