package es.garlelor.weather;

import android.content.DialogInterface;
import android.view.View;

import app.billing.DialogHelper;

/**
 * Asks for confirmation, then removes an installed pack from disk.
 */
public class RemovePackClickListener implements View.OnClickListener {

    public final IconPack.IconPackInstaller callback;
    public final IconPack iconPack;
    public final ActivityIcons activity;

    public RemovePackClickListener(ActivityIcons activity, IconPack.IconPackInstaller callback, IconPack iconPack) {
        this.activity = activity;
        this.callback = callback;
        this.iconPack = iconPack;
    }

    @Override
    public void onClick(View v) {
        final ActivityIcons self = this.activity;
        androidx.appcompat.app.AlertDialog.Builder builder = DialogHelper.createDialogBuilder(self,
                self.getResourceString(R.string.remove_pack),
                self.getResourceString(R.string.remove_pack_confirmation));
        builder.setPositiveButton(self.getResourceString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The uninstall result is ignored; the settings are reset and the list refreshed
                // regardless.
                RemovePackClickListener.this.callback.uninstall(RemovePackClickListener.this.iconPack);

                // If the removed pack was the active one, the setting goes back to "default" so
                // icons keep loading. A missing "ICONS" value would throw here if getString
                // returns null.
                if (self.preferences.getString("ICONS").equals(iconPack.id)) {
                    self.logMessage("Reverting to default icon pack");
                    self.preferences.putString2("ICONS", "default");
                    WidgetUtils.iconSet = null;
                }

                self.refreshPacksList();
            }
        });
        builder.setNegativeButton(self.getResourceString(R.string.no), null);
        builder.show();
    }

}
