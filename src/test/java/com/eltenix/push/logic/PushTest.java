/*
 * Drives push handling through the listener service and PushHandlerActivity, then checks what the
 * app leaves behind: the posted notification, its tap intent, the relaunch of the Unity activity,
 * the saved extras and the metrics array. Each message comes from the receive helper, which
 * includes "_k" = "7" only when asked. The tap helper reads the intent held inside notification
 * 7's pending intent, and metrics reads the stored array, defaulting to empty. Robolectric gives
 * each test a fresh application, so metrics from one test never carry into the next.
 */
package com.eltenix.push.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * With withId false the bundle has no "_k", the case the service must ignore.
     */
    private void receive(boolean withId) {
        Bundle data = new Bundle();
        if (withId) {
            data.putString("_k", "7");
        }
        data.putString("title", "Quiz");
        data.putString("text", "New round");
        data.putString("level", "3");
        Robolectric.buildService(DTDGcmListenerService.class).create().get()
                .onMessageReceived("gcm", data);
    }

    private Intent tap() {
        // getSavedIntent returns the intent wrapped in the pending intent without sending it, so
        // it can be read repeatedly.
        return shadowOf(shadowOf(notifications).getNotification(7).contentIntent).getSavedIntent();
    }

    private JSONArray metrics() throws Exception {
        return new JSONArray(app.getSharedPreferences("eltenix_metrics", 0)
                .getString("eltenix_metrics", "[]"));
    }

    @Test
    public void messageWithIdIsCountedAndShown() throws Exception {
        receive(true);
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Quiz", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New round", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PushHandlerActivity.class.getName(), tap().getComponent().getClassName());
        // Every extra of the push travels in the tap intent, including ones the notification
        // doesn't display.
        assertEquals("3", tap().getStringExtra("level"));
        // Exactly one metric, PushReceived, with pushId parsed to the number 7 and an empty
        // parameters object, since that metric adds none.
        assertEquals("[{\"code\":\"PushReceived\",\"pushId\":7,\"parameters\":{}}]",
                metrics().toString());
    }

    @Test
    public void messageWithoutIdIsIgnored() throws Exception {
        receive(false);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Neither a notification nor a metric may appear when the id is missing.
        assertEquals(0, metrics().length());
    }

    @Test
    public void tapRelaunchesAppWithPushAndCountsOpen() throws Exception {
        receive(true);
        // The tap intent holds the whole push bundle, so the handler sees the same extras the
        // message had.
        PushHandlerActivity activity =
                Robolectric.buildActivity(PushHandlerActivity.class, tap()).create().get();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.unity3d.player.UnityPlayerActivity", relaunch.getComponent().getClassName());
        assertEquals("7", relaunch.getStringExtra("_k"));
        // The saved extras are the JSON object that UnityProxy writes, so "level" comes back as
        // the string "3".
        JSONObject saved = new JSONObject(app.getSharedPreferences("eltenix_push", 0)
                .getString("extras", null));
        assertEquals("3", saved.getString("level"));

        // Index 1 because index 0 is the PushReceived metric written by receive.
        JSONObject open = metrics().getJSONObject(1);
        assertEquals("PushOpen", open.getString("code"));
        assertEquals(7, open.getInt("pushId"));
        // push_data is a JSON string of the push's extras without "_k": title, text and level,
        // which is 3 keys.
        JSONObject pushData = new JSONObject(open.getJSONObject("parameters").getString("push_data"));
        assertFalse(pushData.has("_k"));
        assertEquals(3, pushData.length());
        assertEquals("New round", pushData.getString("text"));
        // The handler finishes itself once it has relaunched the game.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExtrasOnlyFinishesAndANewIntentIsHandled() throws Exception {
        // Built without an intent of its own, the handler starts nothing, writes no metric and
        // finishes.
        ActivityController<PushHandlerActivity> activity =
                Robolectric.buildActivity(PushHandlerActivity.class).create();
        assertNull(shadowOf(activity.get()).getNextStartedActivity());
        assertTrue(activity.get().isFinishing());
        assertEquals(0, metrics().length());

        receive(true);
        // newIntent delivers a second tap to the same activity, which must handle it like a fresh
        // launch.
        activity.newIntent(tap());
        assertEquals("3", shadowOf(activity.get()).getNextStartedActivity().getStringExtra("level"));
    }

    @Test
    public void cloudMessagePermissionIsDeclaredAndUsed() throws Exception {
        PackageManager packages = app.getPackageManager();
        // The C2D_MESSAGE permissions of several packages, each of which must be declared with
        // signature protection.
        String[] names = {trivia.world.Manifest.permission.C2D_MESSAGE,
                com.eltenix.android.Manifest.permission.C2D_MESSAGE,
                com.fyber.mediation.chartboost.Manifest.permission.C2D_MESSAGE,
                com.fyber.mediation.unityads.Manifest.permission.C2D_MESSAGE,
                com.fyber.mediation.vungle.Manifest.permission.C2D_MESSAGE,
                com.heyzap.sdk.Manifest.permission.C2D_MESSAGE,
                com.miremex.preciselocale.Manifest.permission.C2D_MESSAGE};
        for (String name : names) {
            assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                    packages.getPermissionInfo(name, 0).getProtection());
        }
        String[] used = packages.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Of these permissions, only trivia.world's must appear among those the app requests.
        assertTrue(Arrays.asList(used).contains(trivia.world.Manifest.permission.C2D_MESSAGE));
    }
}
