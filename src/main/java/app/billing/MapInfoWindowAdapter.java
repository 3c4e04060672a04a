package app.billing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.R;
import maps.MapController;
import maps.internal.MarkerHandle;

public class MapInfoWindowAdapter implements MapController.InfoWindowAdapter {
    public final ActivityMain activity;

    public MapInfoWindowAdapter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(MarkerHandle marker) {
        LinearLayout v = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.map_info_window, null);

        if (marker.getTitle() == null) {
            return null;
        }

        String[] t = marker.getTitle().split("\n");
        if (t.length != 2) {
            return null;
        }

        TextView tv;

        tv = (TextView) v.findViewById(R.id.map_info_pm2_5);
        tv.setText(t[0]);

        tv = (TextView) v.findViewById(R.id.map_info_pm10);
        tv.setText(t[1]);

        return v;
    }

    @Override
    public View getInfoContents(MarkerHandle marker) {
        return null;
    }
}
