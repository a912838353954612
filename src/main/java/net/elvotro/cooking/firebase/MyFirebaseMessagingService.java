/*
 * Turns incoming Firebase data messages into system notifications, choosing the kind by the
 * numeric "type" entry of the message data. Type 1 builds a notification that opens the message
 * "url" in a browser when tapped. Type 2 shows a plain notification titled with the app name. Any
 * other type posts nothing and is only logged.
 */
package net.elvotro.cooking.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.elvotro.cooking.R;
import net.elvotro.cooking.Messenger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {


        // A missing or non-numeric "type" makes Integer.valueOf throw NumberFormatException, so
        // the handler ends before any notification is posted.
        int type=Integer.valueOf(message.getData().get("type"));
        String msg=message.getData().get("message");
        Messenger.logDebug("type is :"+type);
        if(type==1) {

            String url = message.getData().get("url");
            String title=message.getData().get("title");


            // ACTION_VIEW on the parsed URL lets the system pick a handler, usually a browser for
            // http links.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            TaskStackBuilder stackBuilder = TaskStackBuilder.from(this);

            stackBuilder.addNextIntent(browserIntent);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates
            // it instead of adding a new one.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Messenger.logDebug("type is:" + type + ",url is:" + url + " ," + "title:" + title
                    + ",message:" + msg);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_giftbox)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true);

            Notification notification = builder.getNotification();

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Both branches post under id 0, so each new message replaces the notification left by
            // the one before.
            manager.notify(0, notification);
        }else if (type == 2){
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Unlike type 1, this notification sets no content intent, so tapping it opens
            // nothing.
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_giftbox)
                    .setContentTitle(getString(R.string.app_name))
                                    .setContentText(msg)
                                    .setSound(defaultSoundUri)
                                    .getNotification();

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(0, notification);
        }



        // Runs for every type, so for type 2 it normally logs a null url.
        Messenger.logDebug("url is: "+message.getData().get("url"));
    }
}
