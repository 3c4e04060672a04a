/*
 * Asks for confirmation, then uninstalls the pack inside the dialog callback. If the pack is the
 * one stored under ICONS, it resets that preference to "default" and clears WidgetUtils.iconSet,
 * and in either case it then refreshes the pack list.
 */
package es.garlelor.weather;

import android.content.DialogInterface;
import android.view.View;

import app.billing.DialogHelper;

public class RemovePackClickListener implements View.OnClickListener {

    public final IconPack.IconPackInstaller installer;
    public final IconPack iconPack;
    public final ActivityIcons activity;

    public RemovePackClickListener(ActivityIcons activity, IconPack.IconPackInstaller installer, IconPack iconPack) {
        this.activity = activity;
        this.installer = installer;
        this.iconPack = iconPack;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder builder = DialogHelper.createDialogBuilder(activity,
                activity.getResourceString(R.string.remove_pack),
                activity.getResourceString(R.string.remove_pack_confirmation));
        builder.setPositiveButton(activity.getResourceString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result code is ignored, so the preference reset and list refresh go ahead
                // even when uninstall returns 2.
                installer.uninstall(iconPack);

                if (activity.preferences.getString("ICONS").equals(iconPack.id)) {
                    activity.logMessage("Reverting to default icon pack");
                    activity.preferences.putString2("ICONS", "default");
                    WidgetUtils.iconSet = null;
                }

                activity.refreshPacksList();
            }
        });
        builder.setNegativeButton(activity.getResourceString(R.string.no), null);
        builder.show();
    }

}
