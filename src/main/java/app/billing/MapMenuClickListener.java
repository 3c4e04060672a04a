/*
 * Builds a popup of map types anchored to the tapped view and checks the entry that matches the
 * map's current type. A pick then applies that type to the activity's map and saves it under
 * MAP_TYPE in the activity's prefs.
 */
package app.billing;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import es.garlelor.weather.ActivityMap;
import es.garlelor.weather.R;

/**
 * Opens the map-type menu with the current type already checked; the chosen type is applied and kept.
 */
public class MapMenuClickListener implements View.OnClickListener {

    public final ActivityMap activity;

    public MapMenuClickListener(ActivityMap activityMap) {
        activity = activityMap;
    }

    @Override
    public void onClick(View layer) {
        PopupMenu popup = new PopupMenu(activity, layer);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.map_menu, popup.getMenu());
        // Map types: 1 normal, 4 hybrid, 2 satellite, 3 terrain
        popup.getMenu().findItem(R.id.m_standard).setChecked(
                activity.map.getMapType() == 1);
        popup.getMenu().findItem(R.id.m_hybrid).setChecked(
                activity.map.getMapType() == 4);
        popup.getMenu().findItem(R.id.m_satellite).setChecked(
                activity.map.getMapType() == 2);
        popup.getMenu().findItem(R.id.m_terrain).setChecked(
                activity.map.getMapType() == 3);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The picked item is checked at once; the four setChecked calls above run only
                // when the menu is built.
                item.setChecked(true);
                int type;
                switch (item.getItemId()) {
                    case R.id.m_standard:
                    // The default label shares the standard branch, so any unmatched item id gives
                    // type 1.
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
                // Applying and saving the same number keeps the map, the saved MAP_TYPE and the
                // next menu in step. Picking satellite sets type 2 and saves 2; the next popup
                // then checks satellite because getMapType() returns 2.
                activity.map.setMapType(type);
                activity.prefs.putInt2("MAP_TYPE", type);

                return false;
            }
        });
        // Display the menu
        popup.show();
    }
}
