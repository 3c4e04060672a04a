/*
 * Removes one saved location when its dialog button is pressed. It rewrites LOCATIONS_LIST without
 * that location, drops the location's cached weather, updates alert kinds 1 to 4, then shows the
 * first city.
 */
package app.billing;

import android.content.DialogInterface;

import app.core.Settings;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.LocationData;
import es.garlelor.weather.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoveLocationListener implements DialogInterface.OnClickListener {

    public final ActivityMain activity;
    public final LocationData location;

    public RemoveLocationListener(ActivityMain activity, LocationData location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Settings prefs = WidgetUtils.getPrefs(activity);
        List<String> locations = prefs.getStringList("LOCATIONS_LIST"),
                kept = new ArrayList<>();
        for (String entry : locations) {
            // An entry is dropped when its text contains the location id anywhere, not only on an
            // exact match.
            if (!entry.contains(location.id)) {
                kept.add(entry);
            }
        }
        prefs.putStringList("LOCATIONS_LIST", kept);
        WidgetUtils.getWidgetData(activity).weatherCache.remove(location.id);

        // Mode 2 is the value the SettingToggleListener classes pass when a switch is turned off;
        // here it is applied to all four alert kinds.
        WidgetUtils.updateAlertList(activity, 1, 2, location);
        WidgetUtils.updateAlertList(activity, 2, 2, location);
        WidgetUtils.updateAlertList(activity, 3, 2, location);
        WidgetUtils.updateAlertList(activity, 4, 2, location);

        // Called last, so the city shown is picked after the list and the cache have been updated.
        activity.showLocation(WidgetUtils.getWidgetData(activity).getFirstCity());
    }
}
