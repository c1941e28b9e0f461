package com.eltenix.push.data.metrics;

/**
 * The push was opened by a tap on its body (buttonId null) or on one of its buttons.
 */
public class PushOpen extends Metric {

    public PushOpen(int pushId, String buttonId) {
        super("PushOpen", pushId);
        // A null buttonId leaves the parameters empty.
        addParameter("button_id", buttonId);
    }
}
