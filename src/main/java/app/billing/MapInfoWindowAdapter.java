package app.billing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.R;

public class MapInfoWindowAdapter implements l4.b_2.a_2 {
    public final ActivityMain activity;

    public MapInfoWindowAdapter(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public View a(n4.a_2 marker) {
        LinearLayout v = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.map_info_window, null);

        if (marker.a() == null) {
            return null;
        }

        String[] t = marker.a().split("\n");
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
    public View b(n4.a_2 marker) {
        return null;
    }
}
