/*
 * Refreshes the main screen whenever a toggle it is attached to changes state. Kind picks a switch
 * branch, but kind 0 and every other kind both call refresh, and the new checked state is never
 * read.
 */
package app.billing;

import android.widget.CompoundButton;

import es.garlelor.weather.ActivityMain;

/**
 * Generic checked-change listener for ActivityMain toggle handlers.
 * Every kind refreshes the activity.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ActivityMain activity;

    public CheckedChangeListener(ActivityMain activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                activity.refresh();
                break;

            default:
                activity.refresh();
                break;
        }
    }
}
