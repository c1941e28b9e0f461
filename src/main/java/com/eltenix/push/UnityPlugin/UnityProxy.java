package com.eltenix.push.UnityPlugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityProxy {

    /**
     * Keeps the intent's extras, as a JSON object in the app's private storage, for the Unity side
     * to read after the relaunch; a later push replaces them.
     */
    public static void saveExtras(Context context, Intent intent) {
        // An intent without extras gives null here, and keySet then throws.
        Bundle extras = intent.getExtras();
        JSONObject json = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                // Every value is stored as its string form, so numbers and nested bundles come
                // back as text.
                json.put(key, String.valueOf(extras.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the extras are stored before this returns.
        context.getSharedPreferences("eltenix_push", Context.MODE_PRIVATE).edit()
                .putString("extras", json.toString()).commit();
    }
}
