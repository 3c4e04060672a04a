/*
 * Supplies a custom info window for markers whose title holds two lines, putting the first line in
 * the PM2.5 view and the second in the PM10 view.
 */
package app.billing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.R;
import maps.internal.Marker;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final ActivityMain activity;

    public MapInfoWindowAdapter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout window = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.map_info_window, null);

        if (marker.getTitle() == null) {
            return null;
        }

        String[] lines = marker.getTitle().split("\n");
        // Titles that are not exactly two lines, such as single-line AQI station names, get null,
        // which passes the choice to getInfoContents.
        if (lines.length != 2) {
            return null;
        }

        TextView text;

        text = window.findViewById(R.id.map_info_pm2_5);
        text.setText(lines[0]);

        text = window.findViewById(R.id.map_info_pm10);
        text.setText(lines[1]);

        return window;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here too leaves such markers with the map's default window.
        return null;
    }
}
