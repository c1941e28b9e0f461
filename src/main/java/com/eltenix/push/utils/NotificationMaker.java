/*
 * Posts a notification built from a push's data bundle, on one default-importance channel named
 * after the app's label. The bundle's "_k" value serves as both the notification id and the tap's
 * request code, and the tap intent carries every extra of the bundle.
 */
package com.eltenix.push.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltenix.push.logic.PushHandlerActivity;

public class NotificationMaker {

    private static final String CHANNEL = "push";

    /**
     * Shows the push at once, under its id "_k"; a tap opens PushHandlerActivity with all the
     * push's data.
     */
    public void execute(Context context, Bundle data) {
        // Integer.parseInt throws NumberFormatException when "_k" is missing or not a number, so
        // callers must check it first; "42" gives id 42.
        int id = Integer.parseInt(data.getString("_k"));
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists only updates its name, so running this on every
        // push is harmless.
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL, label, NotificationManager.IMPORTANCE_DEFAULT));

        // The id is the request code because PendingIntent matching ignores extras; with a shared
        // code, a later push would get back an earlier pending intent still carrying the old data.
        Intent intent = new Intent(context, PushHandlerActivity.class).putExtras(data);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setContentTitle(data.getString("title", label))
                .setContentText(data.getString("text"))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
    }
}
