/*
 * An activity with no content of its own that logs onCreate and onStart and finishes itself as
 * soon as it is paused, so it is not resumed after another screen covers it.
 */
package com.gardetia.v6.dangbei;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class StartOpenjia extends Activity {

    private static final String TAG = "StartOpenjia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "StartOpenjia Activity onCreate");
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "StartOpenjia Activity onStart");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "StartOpenjia Activity onPause");

        // Finishing in onPause rather than onStop removes the activity the moment it leaves the
        // foreground.
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
