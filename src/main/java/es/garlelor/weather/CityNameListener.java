/*
 * Receives reverse-geocoding results and writes the location's display name into the city-name
 * label of a card layout, posting the view update to the UI thread; a failure is only logged and
 * leaves the label unchanged.
 */
package es.garlelor.weather;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class CityNameListener implements LocationResolver.ResolveListener {
    public final ActivityMain activity;
    public final RelativeLayout layout;

    public CityNameListener(ActivityMain activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onResolved(final LocationData location) {
        activity.logMessage("Nominatim: Updating city name to: " + location.getDisplayName(activity));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) layout.findViewById(R.id.c_city_name)).setText(location.getDisplayName(activity));
            }
        });
    }

    @Override
    public void onFailed() {
        activity.logMessage("Nominatim: Failed to update city name");
    }
}
