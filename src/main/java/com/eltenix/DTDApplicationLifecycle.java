/*
 * Tracks a Unity game's session start and end by counting started and stopped activities and
 * sending a Unity message for each. On every pause it writes the current time in seconds to a
 * private file named "session", so the last end time can be recovered if the process dies in the
 * background. readLostSession returns that saved time, and destroying an activity deletes the
 * file. All file work goes through UnityPlayer.currentActivity, so none of it happens while that
 * is null.
 */
package com.eltenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DTDApplicationLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started activities minus stopped ones, so two starts and one stop leave 1, and
     * isRunning reports true until it returns to 0.
     */
    private int running = 0;

    public boolean isRunning() {
        return running != 0;
    }

    // save the current time (in seconds) as the possible end of the session,
    // so it can be recovered if the app is killed in background
    public static void writeLostSession() {
        // The file context comes from the current Unity activity, so with none the call writes
        // nothing.
        if (UnityPlayer.currentActivity != null) {
            FileOutputStream fos = null;
            try {
                // If opening fails, nothing is written.
                fos = UnityPlayer.currentActivity.openFileOutput("session",
                        Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(
                        fos);
                // Stored as the text of whole seconds, so 12345 ms becomes "12", the same format
                // sent with EndSession.
                oos.writeObject(String.valueOf(System.currentTimeMillis() /
                        1000));
                // reset to prevent keeping reference of last written object
                oos.reset();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the object stream first flushes its buffered data into fos, and fos is
                // then closed on its own in case the wrapper was never built.
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // delete the saved session end file
    public static void removeLostSession() {
        if (UnityPlayer.currentActivity != null) {
            // The path is the app files directory plus "session", which is the same file that
            // openFileOutput and openFileInput use.
            File session = new File(UnityPlayer.currentActivity.getFilesDir()
                    .getAbsolutePath()
                    + File.separator + "session");
            if (session.exists()) {
                session.delete();
            }
        }
    }

    // get date of session end which was not saved
    // because app is not running
    public static String readLostSession() {
        // Null is returned when there is no activity, no file, a failed open or a failed close,
        // and also when the file is empty or cannot be read.
        if (UnityPlayer.currentActivity == null) {
            return null;
        }
        String out = null;

        FileInputStream fis = null;
        try {
            File session = new File(UnityPlayer.currentActivity.getFilesDir()
                    .getAbsolutePath()
                    + File.separator + "session");
            if (!session.exists()) {
                return null;
            }
            fis = UnityPlayer.currentActivity.openFileInput("session");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        ObjectInputStream ois = null;
        try {
            // An empty file skips deserialization, so out stays null.
            if (fis.available() > 0) {
                ois = new ObjectInputStream(fis);
                // The stored object is a String, so toString gives back the seconds text written
                // by writeLostSession.
                out = ois.readObject().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failure on close throws away any value that was already read.
                return null;
            }
        }
        return out;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // Any Error from the Unity call is swallowed, so the counter below still increments.
            UnityPlayer.UnitySendMessage("[eltenix_AsyncOperationDispatcher]",
                    "StartSession", "StartSession");
        } catch (Error e) {

        }

        running++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Each pause overwrites the file, so it always holds the time of the most recent pause.
        writeLostSession();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            UnityPlayer.UnitySendMessage("[eltenix_AsyncOperationDispatcher]",
                    "EndSession", String.valueOf(System.currentTimeMillis()
                            / 1000));
        } catch (Error e) {

        }
        // Decremented even when the Unity message failed, which keeps the counter in step with
        // started.
        running--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying any activity removes the saved time, so a later readLostSession returns null.
        removeLostSession();
    }
}
