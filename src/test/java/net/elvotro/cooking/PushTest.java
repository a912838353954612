/*
 * Drives the Firebase messaging service with a push intent that carries type, message, title and
 * url extras, then checks what the notification manager recorded. Type 1 gives a notice whose tap
 * opens the url, type 2 gives a plain notice with the app's own title and no tap action, and type
 * 3 gives nothing. The last test starts the token service, then starts the main screen, and checks
 * both through the log.
 */
package net.elvotro.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import net.elvotro.cooking.firebase.MyFirebaseInstanceIDService;
import net.elvotro.cooking.firebase.MyFirebaseMessagingService;

/** Push messages by their type, and the token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Host {

    /**
     * Robolectric shadows this system service, so shadowOf on it lists every notification posted
     * so far in the current test.
     */
    private static NotificationManager notices() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive(String type) {
        Intent message = new Intent().putExtra("type", type).putExtra("message", "پیام").putExtra("title", "عنوان").putExtra("url", "http://recipes-app.example/new");
        // Each call builds a fresh service instance and hands it the message intent through
        // startCommand, with start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void typeOnePostsANoticeThatOpensTheUrl() {
        receive("1");
        Notification notice = shadowOf(notices()).getAllNotifications().get(0);
        assertEquals("عنوان", shadowOf(notice).getContentTitle());
        // getSavedIntents holds the intent that the pending intent wraps, so index 0 is what a tap
        // on the notice would start.
        Intent opened = shadowOf(notice.contentIntent).getSavedIntents()[0];
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://recipes-app.example/new", opened.getDataString());
    }

    @Test
    public void typeTwoPostsAPlainNoticeAndOtherTypesNone() {
        // Type 3 goes first so that the empty check cannot see a notice from type 2, and get(0)
        // below is then the type 2 notice.
        receive("3");
        assertTrue(shadowOf(notices()).getAllNotifications().isEmpty());
        receive("2");
        Notification notice = shadowOf(notices()).getAllNotifications().get(0);
        assertEquals("آشپزخونه", shadowOf(notice).getContentTitle());
        assertEquals("پیام", shadowOf(notice).getContentText());
        assertTrue(notice.icon != 0);
        assertEquals(null, notice.contentIntent);
    }

    @Test
    public void aTokenRefreshLogsTheTokenAndTheMainScreenSubscribesToTheTopic() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        // The token is read after the service has run, so it must equal the one the service logged
        // under the tag payam.
        assertTrue(ShadowLog.getLogsForTag("payam").stream().anyMatch(log -> log.msg.equals("token is: " + token)));
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The main screen's topic subscription is seen only through the FirebaseMessaging log,
        // whose message ends with the topic name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(log -> log.msg.endsWith("ashpazkhune")));
    }
}
