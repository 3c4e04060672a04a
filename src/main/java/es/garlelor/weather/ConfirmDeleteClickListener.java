/*
 * On click, shows a yes/no confirmation for deleting one location; Yes hands the activity and
 * location to RemoveLocationListener, while No passes a null listener so the button just dismisses
 * the dialog.
 */
package es.garlelor.weather;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.billing.DialogHelper;
import app.billing.RemoveLocationListener;

public class ConfirmDeleteClickListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final LocationData location;

    public ConfirmDeleteClickListener(ActivityMain activity, LocationData location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = DialogHelper.createDialogBuilder(activity, activity.getResourceString(R.string.confirm_delete), null);
        dialog.setNegativeButton(activity.getResourceString(R.string.no), null);
        dialog.setPositiveButton(activity.getResourceString(R.string.yes), new RemoveLocationListener(activity, location));
        dialog.show();
    }
}
