package com.eltenix;

import android.app.Application;

/**
 * The app's start: registers the session tracker, which Unity can ask whether the app is running.
 */
public class DTDApplication extends Application {

    /**
     * Public and final so tests can reach the same tracker that the callbacks feed.
     */
    public final DTDApplicationLifecycle lifecycle = new DTDApplicationLifecycle();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(lifecycle);
    }
}
