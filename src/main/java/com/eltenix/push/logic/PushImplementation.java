/*
 * Handles a tapped push by relaunching the app's launcher activity with the notification extras,
 * and saves those extras for Unity. It stores a push-open metric whose id is "_k" and whose
 * push_data is a JSON string of every other extra.
 */
package com.eltenix.push.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltenix.push.UnityPlugin.UnityProxy;
import com.eltenix.push.data.metrics.PushOpen;
import com.eltenix.push.utils.MetricsSender;

import org.json.JSONObject;

public class PushImplementation {

    public static void onHandle(Activity _activity)
    {
        final Bundle _extras = _activity.getIntent().getExtras();

        // With no extras nothing is saved and no launch happens.
        if (_extras != null)
        {
            final Intent _launchIntent = _activity.getPackageManager()
                    .getLaunchIntentForPackage(_activity.getPackageName());
            _launchIntent.putExtras(_extras);
            // CLEAR_TOP with SINGLE_TOP delivers the extras to an existing launcher instance
            // instead of stacking a new one.
            _launchIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            UnityProxy.saveExtras(_activity.getBaseContext(),_launchIntent);



            // Throws NumberFormatException if "_k" is missing or not an integer, so no metric is
            // stored and no launch happens.
            int pushId = Integer.parseInt(_extras.getString("_k"));
            PushOpen pushMetric = new PushOpen(pushId,null);

            JSONObject pushData = new JSONObject();
            try {
                // Example: extras {_k:"5", title:"Hi"} give id 5 and push_data {"title":"Hi"}.
                for (String key : _extras.keySet()){
                    if (!key.equals("_k")){
                        pushData.put(key,_extras.get(key).toString());
                    }
                }
            }catch (Exception e){}

            pushMetric.addParameter("push_data",pushData.toString());

            MetricsSender.saveMetricToStorage(_activity,pushMetric);

            _activity.startActivity(_launchIntent);
        }
    }
}
