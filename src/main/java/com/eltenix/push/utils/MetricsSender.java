package com.eltenix.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltenix.push.data.metrics.Metric;

import org.json.JSONArray;
import org.json.JSONException;

public class MetricsSender {

    private static final String STORAGE = "eltenix_metrics";

    /**
     * Appends the metric to the JSON array in the app's private storage, where every saved metric
     * stays, in order, for the sender to pick up later.
     */
    public static void saveMetricToStorage(Context context, Metric metric) {
        SharedPreferences prefs = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        try {
            // The name is used as both the preferences file and the key; a missing entry starts a
            // new array.
            JSONArray metrics = new JSONArray(prefs.getString(STORAGE, "[]"));
            metrics.put(metric.toJson());
            prefs.edit().putString(STORAGE, metrics.toString()).commit();
        } catch (JSONException e) {
            // Stored text that isn't a JSON array lands here, and the metric is dropped.
            e.printStackTrace();
        }
    }
}
