/*
 * Posts a notification built from a broadcast's title, message and integer request code; tapping
 * it opens DropBlock with its declared parent activities on the back stack.
 */
package com.lantatra.nms;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extra = intent.getExtras();
        String title = (String) extra.get("title");
        String message = (String) extra.get("message");
        // Only an Integer "requestcode" extra produces a notification; anything else is logged and
        // dropped.
        if (Integer.class.isInstance(extra.get("requestcode"))) {

            int requestCode = (Integer) extra.get("requestcode");
            // The sound points at a raw resource by ID through an android.resource URI, and
            // auto-cancel removes the notification once tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.push_icon)
                    .setContentTitle(title)
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sgn))
                    .setContentText(message)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            Intent resultIntent = new Intent(context, DropBlock.class); //어떤한곳에 들어가지를 꺼를 해놓는다
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(DropBlock.class);
            stackBuilder.addNextIntent(resultIntent);
            // requestCode serves as both the PendingIntent request code and the notification ID,
            // so a second broadcast with the same code replaces the earlier notification, and
            // FLAG_UPDATE_CURRENT refreshes its pending intent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(requestCode, builder.build());
        }else{
            Log.d("onReceive","Request Code Null!");
        }
    }
}
