/*
 * Lists the city name view and then the home, refresh and gear icon views, in that order, as one
 * list of views.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.garlelor.weather.ActivityMain;

import java.util.ArrayList;

public class CityViewList extends ArrayList<View> {

    public CityViewList (ActivityMain activityMain, TextView cityName, ImageView homeIcon, ImageView btnRefresh, ImageView gearIcon) {
        add(cityName);
        add(homeIcon);
        add(btnRefresh);
        add(gearIcon);
    }
}
