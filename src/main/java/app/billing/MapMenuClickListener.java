package app.billing;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.t0_2;
import es.garlelor.weather.ActivityMap;
import es.garlelor.weather.R;

/**
 * Opens the map-type menu with the current type already checked.
 */
public class MapMenuClickListener implements View.OnClickListener {

    public final ActivityMap activity;

    public MapMenuClickListener(ActivityMap activityMap) {
        activity = activityMap;
    }

    @Override
    public void onClick(View layer) {
        t0_2 popup = new t0_2(activity, layer);
        MenuInflater inflater = new j.f_2(activity);
        inflater.inflate(R.menu.map_menu, popup.b);
        // Map types: 1 normal, 4 hybrid, 2 satellite, 3 terrain
        popup.b.findItem(R.id.m_standard).setChecked(
                activity.map.d() == 1);
        popup.b.findItem(R.id.m_hybrid).setChecked(
                activity.map.d() == 4);
        popup.b.findItem(R.id.m_satellite).setChecked(
                activity.map.d() == 2);
        popup.b.findItem(R.id.m_terrain).setChecked(
                activity.map.d() == 3);

        // Unknown item ids fall back to the standard type, 1.
        popup.d = new t0_2.a_2() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.setChecked(true);
                int type;
                switch (item.getItemId()) {
                    case R.id.m_standard:
                    default:
                        type = 1;
                        break;
                    case R.id.m_hybrid:
                        type = 4;
                        break;
                    case R.id.m_satellite:
                        type = 2;
                        break;
                    case R.id.m_terrain:
                        type = 3;
                        break;
                }
                activity.map.k(type);

                return false;
            }
        };
        // Display the menu
        if (!popup.c.f()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
