// Part of the stand-in for the platform SDK (net.netmarble.*): push settings and messages kept in
// the service's data, and local notifications scheduled as alarms whose broadcast
// (LOCAL_NOTIFICATION, with "title", "message" and "requestcode") reaches the app's receiver.
package net.netmarble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.netmarble.impl.ServiceState;

public class Push {
    public static final String LOCAL_NOTIFICATION = "net.netmarble.push.LOCAL_NOTIFICATION";

    public enum AllowPushNotification {
        ON,
        OFF,
    }

    public interface GetAllowPushNotificationListener {
        void onGet(Result result, AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice);
    }

    public interface SetAllowPushNotificationListener {
        void onSet(Result result);
    }

    public interface SendPushNotificationListener {
        void onSend(Result result);
    }

    public static void getAllowPushNotification(GetAllowPushNotificationListener listener) {
        ServiceState state = ServiceState.current;
        listener.onGet(ServiceState.answer(), state.notice, state.game, state.nightNotice);
    }

    public static void setAllowPushNotification(AllowPushNotification notice, AllowPushNotification game, AllowPushNotification nightNotice, SetAllowPushNotificationListener listener) {
        Result result = ServiceState.answer();
        if (result.isSuccess()) {
            ServiceState.current.notice = notice;
            ServiceState.current.game = game;
            ServiceState.current.nightNotice = nightNotice;
        }
        listener.onSet(result);
    }

    public static void sendPushNotification(String message, List<String> playerIDList, SendPushNotificationListener listener) {
        Result result = ServiceState.answer();
        if (result.isSuccess()) {
            for (String playerID : playerIDList) {
                ServiceState.current.pushed.add(playerID + ": " + message);
            }
        }
        listener.onSend(result);
    }

    private static Intent localNotification(Context context) {
        return new Intent(LOCAL_NOTIFICATION).setPackage(context.getPackageName());
    }

    /**
     * Schedules the notification in seconds and returns its push id. Without a title the app's
     * name is shown.
     */
    public static int setLocalNotification(int seconds, String message, int requestCode, String soundFileName, String title) {
        Context context = Configuration.context;
        int pushId = ++ServiceState.current.lastPushId;
        Intent intent = localNotification(context)
                .putExtra("title", title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .putExtra("message", message)
                .putExtra("requestcode", requestCode);
        PendingIntent operation = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarms(context).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, operation);
        return pushId;
    }

    /** False when no notification with that push id is scheduled. */
    public static boolean cancelLocalNotification(int pushId) {
        Context context = Configuration.context;
        PendingIntent operation = PendingIntent.getBroadcast(context, pushId, localNotification(context), PendingIntent.FLAG_NO_CREATE);
        if (operation == null) {
            return false;
        }
        alarms(context).cancel(operation);
        operation.cancel();
        return true;
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
