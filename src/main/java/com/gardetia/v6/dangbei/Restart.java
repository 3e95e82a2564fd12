/*
 * Only hands off: onCreate asks the application to start the launcher, and onPause finishes this
 * activity so it does not stay behind the launcher.
 */
package com.gardetia.v6.dangbei;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Started after the plug-in manager was exited: starts the launcher again and closes once it leaves the
 * foreground.
 */
public class Restart extends Activity {

    private static final String TAG = "Restart";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "Restart Activity onCreate");
        GardetiaApplication.StartLauncherActivity(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "Restart Activity onPause");
        finish();
    }
}
