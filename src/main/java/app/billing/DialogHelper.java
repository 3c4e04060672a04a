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
        AlertDialog.Builder dialog = createDialogBuilder(context, title, message);
        dialog.setPositiveButton(context.getResources().getString(R.string.yes), yesHandler);
        dialog.setNegativeButton(context.getResources().getString(R.string.no), noHandler);
        return dialog.create();
    }

    /**
     * Every dialog gets the app icon and a close button; a null title or message leaves that part
     * unset.
     */
    public static AlertDialog.Builder createDialogBuilder(Context ctx, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setIcon(R.drawable.icon);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setPositiveButton(ctx.getResources().getString(R.string.close), null);
        return dialog;
    }
}
