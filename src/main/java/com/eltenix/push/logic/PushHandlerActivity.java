package com.eltenix.push.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * If Activity is singleTask or singleInstance class will have access to
 * notification via onNewIntent, otherwise via onCreate/getIntent of activity
 */
public class PushHandlerActivity extends Activity {

    /**
     * Activities that get reused receive the push here, so the intent is replaced before handling;
     * otherwise getIntent would still return the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePush();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePush();
    }

    private void handlePush()
    {
        PushImplementation.onHandle(this);
        // The activity only forwards the push and closes itself at once.
        finish();
    }
}
