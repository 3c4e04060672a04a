/*
 * Builds alert dialogs that carry the app icon. createDialogBuilder sets an optional title and
 * message and a close button, and createYesNoDialog starts from that builder and adds yes and no
 * buttons.
 */
package app.billing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import es.garlelor.weather.R;

public class DialogHelper {

    /**
     * The no button runs noHandler; with a null noHandler, choosing no only closes the dialog.
     */
    public static Dialog createYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener yesHandler, DialogInterface.OnClickListener noHandler) {
        AlertDialog.Builder builder = createDialogBuilder(context, title, message);
        // A builder holds one positive button, so yes replaces the close button set by
        // createDialogBuilder.
        builder.setPositiveButton(context.getResources().getString(R.string.yes), yesHandler);
        builder.setNegativeButton(context.getResources().getString(R.string.no), noHandler);
        return builder.create();
    }

    public static AlertDialog.Builder createDialogBuilder(Context ctx, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(R.drawable.icon);
        // A null title or message is left off the dialog.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(ctx.getResources().getString(R.string.close), null);
        return builder;
    }
}
