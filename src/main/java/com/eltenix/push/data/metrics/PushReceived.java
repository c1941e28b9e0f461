/*
 * Metric recorded when a push arrives; it carries only the push id and adds no parameters.
 */
package com.eltenix.push.data.metrics;

public class PushReceived extends Metric {

    public PushReceived(int pushId) {
        super("PushReceived", pushId);
    }
}
