package app.billing;

import android.app.Activity;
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
        // Kind 0 opens ActivityCompare, kind 1 clears the first toggle, and any other kind clears
        // the second toggle; the last two then refresh.
        switch (kind) {
            case 0: {
                // Open the comparison screen
                Activity self = activity; Intent intent = new Intent(self, ActivityCompare.class);
                self.startActivity(intent);
                break;
            }

            case 1: {
                ActivityMain self = activity;
                // Clearing the toggle may also fire its checked-change listener, which refreshes
                // too.
                self.sc25Radio.setChecked(false);
                self.refresh();
                break;
            }

            default: {
                ActivityMain self = activity;
                self.sc10Radio.setChecked(false);
                self.refresh();
                break;
            }
        }
    }
}
