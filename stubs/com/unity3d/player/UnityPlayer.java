// Stand-in for the Unity engine's player, which is not rebuilt: only what the plug-in calls.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /** The activity the player runs in; Unity's player sets it, the example and tests do here. */
    public static Activity currentActivity;

    /** Logs each message that the engine would hand to the method of the named object. */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + " " + method + " " + message);
    }
}
