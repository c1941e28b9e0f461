/*
 * Runs the whole push flow under Robolectric and prints each stage. A message with "_k" of "42"
 * becomes notification 42. The game activity then pauses and stops, and the notification's tap is
 * sent and handed to PushHandlerActivity. The relaunch, the saved extras, the stored metrics and
 * every message logged under the "Unity" tag are printed last. UnityPlayer.currentActivity is set
 * before the pause because the lost session reads as null without it.
 */
package com.eltenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.eltenix.push.logic.DTDGcmListenerService;
import com.eltenix.push.logic.PushHandlerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's example (mvn -q test -Dtest=Example): Robolectric hosts the app, and this
 * plays Unity's part, GCM's and the user's, then prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the tracker already
        // counts a running session when the push arrives.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = game.get();

        Bundle push = new Bundle();
        push.putString("_k", "42");
        push.putString("title", "Daily quiz");
        push.putString("text", "A new round is open");
        push.putString("category", "geography");
        // "42" here is why notification 42 is fetched below and why the metrics show pushId 42.
        Robolectric.buildService(DTDGcmListenerService.class).create().get()
                .onMessageReceived("gcm", push);
        Notification notification =
                shadowOf(app.getSystemService(NotificationManager.class)).getNotification(42);
        System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getString(Notification.EXTRA_TEXT));

        // The pause stores the lost-session time in seconds; destroy clears it, which the last
        // print shows as null.
        game.pause();
        System.out.println("Lost session: " + DTDApplicationLifecycle.readLostSession());
        game.stop();
        // Sending the content intent only records the launch in the shadow application, so the
        // handler activity is built from that recorded intent by hand.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        PushHandlerActivity handler =
                Robolectric.buildActivity(PushHandlerActivity.class, tap).create().get();
        // The handler starts the relaunch during create, so reading the next started activity
        // right after create() finds it.
        Intent relaunch = shadowOf(handler).getNextStartedActivity();
        System.out.println("Relaunch: " + relaunch.getComponent().getClassName() + " "
                + relaunch.getExtras());
        System.out.println("Saved extras: " + app.getSharedPreferences("eltenix_push", 0)
                .getString("extras", null));
        System.out.println("Metrics: " + app.getSharedPreferences("eltenix_metrics", 0)
                .getString("eltenix_metrics", null));
        game.destroy();
        System.out.println("Lost session after destroy: " + DTDApplicationLifecycle.readLostSession());
        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity message: " + message.msg);
        }
    }
}
