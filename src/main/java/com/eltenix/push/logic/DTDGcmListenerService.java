/*
 * Handles incoming push messages. Only messages that carry the "_k" key are used: each is recorded
 * as a received-push metric, with "_k" parsed as its integer id, and is then shown as a
 * notification built from the same bundle.
 */
package com.eltenix.push.logic;

import android.os.Bundle;

import com.eltenix.push.data.metrics.PushReceived;
import com.eltenix.push.utils.MetricsSender;
import com.eltenix.push.utils.NotificationMaker;
import com.google.android.gms.gcm.GcmListenerService;

public class DTDGcmListenerService extends GcmListenerService {

    private static final String TAG = "DTDGcmListenerService";

    private static final int NOTIFICATION_ID = 0;

    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        // Messages without "_k" are ignored, and a non-integer "_k" makes parseInt throw before
        // any notification is made.
        if (bundle.containsKey("_k")){
            MetricsSender.saveMetricToStorage(this, new PushReceived(Integer.parseInt(bundle.getString("_k"))));

            sendNotification(bundle);
        }
    }

    private void sendNotification(Bundle bundle) {

        new NotificationMaker().execute(this,bundle);
    }
}
