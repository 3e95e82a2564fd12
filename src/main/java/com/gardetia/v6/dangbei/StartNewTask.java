/*
 * Hands an incoming intent on to GardetiaApplication and then removes itself. onCreate reads the
 * ActivityName extra and the ThirdGameToLobbyV6 flag and picks a lobby or launcher start; onPause
 * then finishes the activity once the next screen takes focus.
 */
package com.gardetia.v6.dangbei;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class StartNewTask extends Activity {

    private static final String TAG = "StartNewTask";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.e(TAG, "StartNewTask Activity onCreate");
        boolean bThirdGameToLobbyV6 = getIntent().getBooleanExtra("ThirdGameToLobbyV6", false);
        Log.e(TAG, "boolean bThirdGameToLobbyV6: " + bThirdGameToLobbyV6);

        // getExtras returns null for an intent with no extras, so ActivityName stays null and only
        // the flag can still pick the lobby path.
        Bundle mBundle = getIntent().getExtras();
        String ActivityName = null;
        if (mBundle != null) {
        	ActivityName = mBundle.getString("ActivityName");
        }
        Log.e(TAG, "boolean ActivityName: " + ActivityName);
        // A non-empty name wins over the flag: with both set, the name is passed on; with the flag
        // alone, null is passed as the name; with neither, the launcher path runs.
        if (ActivityName != null && !ActivityName.isEmpty()) {
            GardetiaApplication.StartLobbyActivity(this,
                    ActivityName, getIntent().getExtras());
        } else if (bThirdGameToLobbyV6) {
        	GardetiaApplication.StartLobbyActivity(
                    this, null, getIntent().getExtras());
        } else {
        	GardetiaApplication.StartLauncherActivity(this);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "StartNewTask Activity onStart");
    }
    @Override
    protected void onPause() {
        super.onPause();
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
