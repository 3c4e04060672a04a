/*
 * Shows a dialog that explains background location access; its allow button asks the system for
 * that permission, and its decline button stores a preference flag so the app can stop asking. The
 * permission request uses the activity held by LocationHelper, while the dialog is built by
 * DialogHelper from the given context.
 */
package app.billing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.core.LocationHelper;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.R;

public class BackgroundLocationPrompt extends LocationHelper {


    public BackgroundLocationPrompt(Activity activity) {
        super(activity);
    }

    // Explains background location access before asking for it
    public void showPermissionDialog(final Context context, final LocationCallback callback) {
        String title = context.getResources().getString(R.string.access_bgloc_title);
        String message = context.getResources().getString(R.string.access_bgloc_text);

        AlertDialog.Builder builder = DialogHelper.createDialogBuilder(context, title, message);

        builder.setPositiveButton(
                context.getResources().getString(R.string.access_bgloc_allow),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ACCESS_BACKGROUND_LOCATION is a separate permission only from Android 10
                        // (Q), so on older versions the allow button just closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The result comes back to the activity's onRequestPermissionsResult
                            // with request code 6970.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 6970);
                        }
                    }
                });
        builder.setNegativeButton(
                context.getResources().getString(R.string.access_bgloc_not_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback must be an ActivityMain.LocationPermissionCallback, because
                        // it is cast to reach the main activity's settings; a null callback skips
                        // storing the flag.
                        if (callback != null) {
                            // Set up DONOT_ASK_FOR_BG_LOCATION flag
                            ((ActivityMain.LocationPermissionCallback) callback).main.settings.putInt2("DONOT_ASK_FOR_BG_LOCATION", 1);
                        }
                    }
                });
        builder.show();
    }
}
