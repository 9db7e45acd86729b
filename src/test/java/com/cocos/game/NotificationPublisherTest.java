/*
 * Sends a built notification to NotificationPublisher in a broadcast and reads back, through
 * Robolectric's shadow manager, where it was posted and on which channel.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPublisherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void broadcast(String title, Integer id) {
        Notification notification = new Notification.Builder(app, AppActivity.CHANNEL_ID).setContentTitle(title).build();
        Intent intent = new Intent(app, NotificationPublisher.class).putExtra(NotificationPublisher.NOTIFICATION, notification);
        // Without the id extra the notification is posted under id 0.
        if (id != null) {
            intent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        }
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so the looper must be idled before
        // anything is posted.
        shadowOf(getMainLooper()).idle();
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void broadcastNotificationIsPostedUnderItsIdOnTheGameChannel() {
        broadcast("seven", 7);
        ShadowNotificationManager posted = shadowOf(manager);
        assertEquals("seven", title(posted.getNotification(7)));
        // The game channel exists by now, and its name is taken from the channel_name string.
        assertEquals(app.getString(R.string.channel_name), manager.getNotificationChannel(AppActivity.CHANNEL_ID).getName());
        broadcast("first", null);
        broadcast("second", null);
        // Ids 7 and 0 only: "second" replaced "first" under the shared id 0.
        assertEquals(2, posted.size());
        assertEquals("second", title(posted.getNotification(0)));
    }
}
