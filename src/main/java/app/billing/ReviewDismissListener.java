/*
 * Dialog button handler that writes 0 to APP_REVIEW_RUNS, the same value ReviewFailureCallback
 * writes when a review request fails.
 */
package app.billing;

import android.content.DialogInterface;

import es.garlelor.weather.ActivityMain;

public class ReviewDismissListener implements DialogInterface.OnClickListener {
    public final ActivityMain activity;

    public ReviewDismissListener(ActivityMain activityMain) {
        activity = activityMain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settings.putInt2("APP_REVIEW_RUNS", 0);
    }
}
