/*
 * Turns an alarm broadcast into a notification. The "number" extra is a "#"-separated string:
 * field 0 is the medicine name, field 1 lists weekday digits, and an optional field 3 holds an end
 * date. A message containing "time_up" is a timer alert instead of a reminder. onReceive drops the
 * alarm on a non-matching weekday or after the end date. It then picks the title and text and
 * posts the notification under a random id, through a channel on Android O and later, or through
 * the plain builder before that.
 */
package tw.com.dalbevik.cmate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // The intent must carry extras with a "number" string. With fewer than two "#" fields, the
        // [1] lookup below throws.
        String message = bundle.getString("number");

        Calendar c = Calendar.getInstance();
        // Calendar numbers the days 1 (Sunday) to 7 (Saturday). For example, on a Tuesday day_str
        // is "3", so a field 1 of "135" lets the alarm through.
        String day_str="" + c.get(Calendar.DAY_OF_WEEK);

        if(!message.split("#")[1].contains(day_str)){ //如果用藥日不對,就不要傳通知
            return;
        }

        // A medicine reminder carries its course's end date (yyyy/MM/dd) last; after that day it
        // shows nothing.
        if(message.split("#").length>3 && new SimpleDateFormat("yyyy/MM/dd").format(c.getTime()).compareTo(message.split("#")[3])>0){
            // Zero-padded yyyy/MM/dd strings sort like dates, so compareTo > 0 means today is
            // later than the end day. The end day itself still notifies.
            return;
        }

        String bodytext ="";
        // Any message without "time_up" is treated as a medicine reminder. The message variable is
        // then reused to hold the notification text.
        if(!message.contains("time_up")) {
            bodytext = context.getString(R.string.medicine_notification_title) +
                    " : " + message.split("#")[0];
            message = context.getString(R.string.medicine_notification_message);

        }else{
            bodytext = context.getString(R.string.time_up);
            message = context.getString(R.string.time_up2);
        }

        // Math.random()*9000 gives 0 to 8999, so the id falls in 1000 to 9999. The id is also the
        // PendingIntent request code, so two alarms only replace each other when they draw the
        // same number.
        int id = (int) (Math.random() * 9000) + 1000;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("Build.VERSION.SDK_INT ", "Build.VERSION.SDK_INT  = " + Build.VERSION.SDK_INT);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The received intent itself is changed, with its extras kept, and wrapped as the tap
            // action.
            Intent notificationIntent = intent;
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String CHANNEL_ID = "channel-01"; //channel ID
            String CHANNEL_NAME = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                // This runs on every alarm. Android keeps an existing channel with the same id
                // instead of creating a second one.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.appicon) // notification icon
                    .setContentTitle(bodytext) // title for notification
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true) // clear notification after click
                    .setContentText(message);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            builder.setContentIntent(pendingIntent);
            mNotificationManager.notify(id, builder.build());
        }else{
            // Before Android O there are no channels, so the framework Notification.Builder is
            // used with the same title, text, tap action and id.
            Notification notification;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = intent;
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent pIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle(bodytext)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pIntent).build();

            mNotificationManager.notify(id, notification);
        }
    }
}
