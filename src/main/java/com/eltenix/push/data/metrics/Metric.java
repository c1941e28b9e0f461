package com.eltenix.push.data.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push event for the metrics storage: its event's code, the push id and its parameters.
 */
public abstract class Metric {

    private final String code;
    private final int pushId;
    /**
     * Starts empty, so a metric with no parameters serialises with "parameters":{}.
     */
    private final JSONObject parameters = new JSONObject();

    protected Metric(String code, int pushId) {
        this.code = code;
        this.pushId = pushId;
    }

    // A null value is left out.
    public void addParameter(String name, String value) {
        try {
            parameters.putOpt(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameters are nested as a JSON object, not flattened into the top level.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("code", code).put("pushId", pushId)
                .put("parameters", parameters);
    }
}
