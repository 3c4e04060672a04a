/*
 * Applies an icon pack once the user confirms in a yes/no dialog. The confirm handler logs the
 * choice, stores the pack id under the ICONS preference, and clears the static icon set cached in
 * WidgetUtils. It then refreshes the pack list and shows a toast; null is passed as the dialog's
 * other listener.
 */
package app.billing;

import android.content.DialogInterface;
import android.view.View;

import es.garlelor.weather.ActivityIcons;
import es.garlelor.weather.IconPack;
import es.garlelor.weather.R;
import es.garlelor.weather.WidgetUtils;

/**
 * Asks for confirmation, then applies the chosen icon pack.
 */
public class ApplyIconPackClickListener implements View.OnClickListener
{
        public final ActivityIcons activity;
        public final IconPack item;

        public ApplyIconPackClickListener(ActivityIcons activity, IconPack item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onClick(View view)
        {
            DialogHelper.createYesNoDialog(activity, activity.getResourceString(R.string.apply_pack_title),
                    activity.getResourceString(R.string.apply_pack_text),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            activity.logMessage("Applying chosen icon pack: " + item.id);
                            // The id is written before the cache is cleared, so any rebuild of the
                            // icon set from this preference sees the new pack.
                            activity.preferences.putString2("ICONS", item.id);
                            // Nulling the static field drops the icon set loaded for the previous
                            // pack.
                            WidgetUtils.iconSet = null;
                            // Runs after the preference write, so the refreshed list is built with
                            // the new pack id in place.
                            activity.refreshPacksList();
                            WidgetUtils.showToast(activity, activity.getResourceString(R.string.pack_applied));
                        }
                    }, null).show();
        }
}
