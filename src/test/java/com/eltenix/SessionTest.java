/*
 * Checks the session tracker that the application registers. A session starts when activities come
 * up and ends once the last one stops, and both events are reported as logged Unity messages. A
 * pause stores a lost-session time that reads back only while UnityPlayer.currentActivity is set
 * and is cleared by destroy.
 */
package com.eltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Taking the tracker from the running application, not a new instance, means it already
     * receives every activity's callbacks.
     */
    private final DTDApplicationLifecycle lifecycle =
            ((DTDApplication) RuntimeEnvironment.getApplication()).lifecycle;

    /**
     * Seconds, matching the times the tracker writes; checking them between a bound taken before
     * and one taken after tolerates a second ticking over.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void activitiesStartAndEndSessionsWhileAnyIsRunning() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        long before = now();
        first.pause().stop();
        // Stopping one of two started activities must leave the session running.
        assertTrue(lifecycle.isRunning());
        second.pause().stop();
        assertFalse(lifecycle.isRunning());

        String prefix = "[eltenix_AsyncOperationDispatcher] ";
        // The expected order puts the session start at the second Unity message and the end at the
        // fourth, whose payload is a time in seconds.
        assertEquals(prefix + "StartSession StartSession", ShadowLog.getLogsForTag("Unity").get(1).msg);
        String end = ShadowLog.getLogsForTag("Unity").get(3).msg;
        assertTrue(end.startsWith(prefix + "EndSession "));
        long seconds = Long.parseLong(end.substring(prefix.length() + "EndSession ".length()));
        assertTrue(seconds >= before && seconds <= now());
    }

    @Test
    public void pauseKeepsLostSessionUntilDestroy() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = activity.get();
        long before = now();
        activity.pause();
        long seconds = Long.parseLong(DTDApplicationLifecycle.readLostSession());
        assertTrue(seconds >= before && seconds <= now());
        // With no current activity the stored time still exists, yet it reads as null.
        UnityPlayer.currentActivity = null;
        assertNull(DTDApplicationLifecycle.readLostSession());

        UnityPlayer.currentActivity = activity.get();
        activity.stop().destroy();
        assertNull(DTDApplicationLifecycle.readLostSession());
        // A session file that can't be opened is skipped, and the pause goes on.
        assertTrue(new File(activity.get().getFilesDir(), "session").mkdir());
        // The new activity shares the app's files directory, so its pause meets the blocking
        // directory and must still return normally.
        Robolectric.buildActivity(Activity.class).setup().pause();
        // Resetting the static field keeps this activity from leaking into later tests.
        UnityPlayer.currentActivity = null;
    }
}
