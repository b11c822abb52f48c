package com.zenrorio.drawyourpoem.ui.activities;

import android.app.Activity;

import com.zenrorio.drawyourpoem.model.ActivityState;
import com.zenrorio.drawyourpoem.model.ActivityStateMonitor;
import com.zenrorio.drawyourpoem.model.ApplicationModel;
import com.zenrorio.drawyourpoem.model.GameSettings;

/**
 * Keeps the music going while the user moves between the app's own screens, and stops it when the
 * app is quit or sent to the background.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateMonitor.activityState = null;
        ApplicationModel.startOrStopPlayBy(GameSettings.playMusic);
    }

    @Override
    protected void onPause() {
        ActivityState state = ActivityStateMonitor.activityState;
        if (state != ActivityState.EnteringNew && state != ActivityState.Leaving) {
            ApplicationModel.startOrStopPlayBy(false);
        }
        super.onPause();
    }
}
