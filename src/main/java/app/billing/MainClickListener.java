/*
 * Handles three main-screen clicks picked by kind. Kind 0 opens the comparison screen, kind 1
 * unchecks sc25Radio and refreshes, and any other kind unchecks sc10Radio and refreshes.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import es.garlelor.weather.ActivityCompare;
import es.garlelor.weather.ActivityMain;

/**
 * Generic click listener for ActivityMain UI interactions.
 * Each kind handles a different click action.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityMain activity;

    public MainClickListener(ActivityMain activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // Open the comparison screen
                Intent intent = new Intent(activity, ActivityCompare.class);
                activity.startActivity(intent);
                break;
            }

            case 1: {
                // The radio is cleared before refresh, so refresh runs with the changed state; the
                // default branch does the same with sc10Radio.
                activity.sc25Radio.setChecked(false);
                activity.refresh();
                break;
            }

            default: {
                activity.sc10Radio.setChecked(false);
                activity.refresh();
                break;
            }
        }
    }
}
