package es.garlelor.weather;

import android.view.View;

import app.billing.DialogHelper;
import app.billing.RemoveLocationListener;

/**
 * Asks for confirmation before deleting a location. Only "yes" runs RemoveLocationListener, and
 * "no" just closes the dialog.
 */
public class ConfirmDeleteClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final LocationData location;

    public ConfirmDeleteClickListener(ActivityMain activity, LocationData location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.b_2.a_2 dialog = DialogHelper.createDialogBuilder(activity, activity.getStringRes(R.string.confirm_delete), null);
        dialog.b(activity.getStringRes(R.string.no), null);
        dialog.c(activity.getStringRes(R.string.yes), new RemoveLocationListener(activity, location));
        dialog.d();
    }
}
