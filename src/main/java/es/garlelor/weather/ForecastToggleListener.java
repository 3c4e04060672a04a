/*
 * Expands or collapses a day's details in a separate container below the daily list. The tapped
 * view's Integer tag is its day index; every row in container first gets the plain bordered
 * background and expandContainer is emptied. Tapping the already selected day resets the static
 * ForecastFragment.selectedDayRow to -1; any other day is highlighted, gets a fresh view from
 * inflateRow and becomes the selection. Unlike the hourly listener, nothing is inserted into the
 * list itself.
 */
package es.garlelor.weather;

import android.view.View;
import android.widget.LinearLayout;

import es.garlelor.weather.WeatherManager.ForecastItem;

public class ForecastToggleListener implements View.OnClickListener {

    public final ForecastFragment fragment;
    public final LinearLayout container;
    public final LinearLayout expandContainer;
    public final ForecastItem day;
    public final LocationData location;

    public ForecastToggleListener(ForecastFragment fragment, LinearLayout container, LinearLayout expandContainer, ForecastItem day, LocationData location) {
        this.fragment = fragment;
        this.container = container;
        this.expandContainer = expandContainer;
        this.day = day;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        for (int j = 0; j < container.getChildCount(); j++) {
            View row = container.getChildAt(j);
            row.setBackground(fragment.context.getResources().getDrawable(R.drawable.bordered_background_colored));
        }
        expandContainer.removeAllViews();
        if (index == ForecastFragment.selectedDayRow)
            ForecastFragment.selectedDayRow = -1;
        else {
            v.setBackground(fragment.context.getResources().getDrawable(R.drawable.highlighted_cell_top));
            expandContainer.addView(ForecastFragment.inflateRow(fragment, day, location));
            ForecastFragment.selectedDayRow = index;
        }
    }
}
