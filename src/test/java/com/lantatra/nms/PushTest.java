/*
 * Tests push settings, push messages, local notifications, the app's notification receiver and
 * push registration. The tests call the game's NetmarbleS methods after start(). They then check
 * ServiceState.current, Robolectric's shadow alarm and notification managers, and the native calls
 * read back by received(). A local notification goes through an alarm whose PendingIntent
 * broadcast the receiver turns into a notification, so the tests fire that intent themselves and
 * idle the main looper to deliver it.
 */
package com.lantatra.nms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lantatra.gs.ContextUtils;

import java.util.Arrays;
import java.util.List;

import net.netmarble.Push;
import net.netmarble.Result;
import net.netmarble.impl.ServiceState;
import net.netmarble.push.GCMIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push settings and messages, local notifications, MyReceiver, push registration. */
public class PushTest extends GameTest {
    /**
     * Only valid after start(), since game is null until then.
     */
    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushSettingIsStoredAndReadBack() throws Exception {
        start();
        game._netmarbleS.setUsePushNotification(false);
        game._netmarbleS.getUsePushNotification();
        List<String> got = received();
        // The argument of setUsePushNotification is expected to be the call's success, not the
        // setting. Turning push off reports true, and the read-back then reports false.
        assertTrue(got.containsAll(Arrays.asList("setUsePushNotification(true)", "getUsePushNotification(false)")));

        // This failing Result is set as the service's next answer. The game is expected to report
        // false, and the stored notice setting stays OFF from the earlier call.
        ServiceState.current.next = new Result(1, "PUSH_DOMAIN", "refused");
        game._netmarbleS.setUsePushNotification(true);
        assertTrue(received().contains("setUsePushNotification(false)"));
        assertEquals(Push.AllowPushNotification.OFF, ServiceState.current.notice);
    }

    @Test
    public void pushMessageGoesToEachListedPlayer() throws Exception {
        start();
        // Expected to split on commas without trimming. "a, b," gives "a" and " b" with its space,
        // and the empty piece after the last comma sends nothing.
        game._netmarbleS.sendPushNotification("a, b,", "hello");
        assertEquals(Arrays.asList("a: hello", " b: hello"), ServiceState.current.pushed);
        game._netmarbleS.sendPushNotification("", "hello");
        game._netmarbleS.sendPushNotification(null, "hello");
        // An empty list and a null list are both expected to send nothing, so the count stays at
        // 2.
        assertEquals(2, ServiceState.current.pushed.size());
    }

    @Test
    public void localNotificationFiresAndCancels() throws Exception {
        start();
        game._netmarbleS.setLocalNotification(60, "come back", "sgn", 7);
        // The push id is read right after the call, because each new local notification increments
        // lastPushId.
        int pushId = ServiceState.current.lastPushId;
        assertTrue(received().contains("fireLocalNotification(7, " + pushId + ")"));

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent delivers the broadcast at once instead of after 60
        // seconds. Idling the main looper lets the receiver post it.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The notification id is expected to be the request code 7, not the push id.
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("DropBlock", shadowOf(posted).getContentTitle());
        assertEquals("come back", shadowOf(posted).getContentText());
        assertEquals(R.drawable.push_icon, posted.getSmallIcon().getResId());
        // The sound is a resource URI ending in the raw id of "sgn".
        assertTrue(posted.sound.toString().endsWith("/" + R.raw.sgn));
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(DropBlock.class.getName(), opened.getComponent().getClassName());

        game._netmarbleS.setLocalNotification(60, "later", "sgn", 8);
        int second = ServiceState.current.lastPushId;
        forget();
        game._netmarbleS.cancelLocalNotification(8, second);
        game._netmarbleS.cancelLocalNotification(8, second);
        // The first cancel finds the scheduled intent and returns true. The second finds nothing
        // and returns false.
        assertEquals(Arrays.asList("cancelLocalNotification(8, true)", "cancelLocalNotification(8, false)"), received());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void receiverPostsForAnIntegerRequestCodeOnly() throws Exception {
        start();
        // The same broadcast an alarm sends: the LOCAL_NOTIFICATION action limited to this
        // package, with title, message and an int request code.
        Intent broadcast = new Intent(Push.LOCAL_NOTIFICATION).setPackage(game.getPackageName())
                .putExtra("title", "t").putExtra("message", "first").putExtra("requestcode", 3);
        game.sendBroadcast(broadcast);
        game.sendBroadcast(new Intent(broadcast).putExtra("message", "second"));
        // A long request code is expected to post nothing. The second broadcast, with the same
        // code 3, replaces the first, so a single notification shows "second".
        game.sendBroadcast(new Intent(broadcast).putExtra("requestcode", 4L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("second", shadowOf(shadowOf(notifications()).getNotification(3)).getContentText());
    }

    @Test
    public void registrationIdReachesTheGameAndTheDeviceToken() throws Exception {
        start();
        // Called with nulls after start(). The test relies on get returning the instance the game
        // already uses, since newService cleared it before the test.
        ContextUtils contextUtils = ContextUtils.get(null, null);
        assertNull(contextUtils.getDeviceToken());
        Intent registration = new Intent(GCMIntentService.REGISTRATION).setClass(game, GCMCustomIntentService.class)
                .putExtra("registration_id", "reg-1");
        // Fails unless the manifest declares GCMCustomIntentService for the REGISTRATION action.
        assertNotNull(game.getPackageManager().resolveService(registration, 0));
        // handleIntent runs the service's work synchronously on the test thread. Only the native
        // call still needs received() to wait for the GL thread.
        Robolectric.buildIntentService(GCMCustomIntentService.class, registration).handleIntent();
        assertTrue(received().contains("SetRegistrationId(reg-1)"));
        assertEquals("reg-1", contextUtils.getDeviceToken());
    }
}
