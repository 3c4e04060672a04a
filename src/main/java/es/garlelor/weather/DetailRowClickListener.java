/*
 * Toggles an inline detail row beneath a tapped hourly row. Each hourly row carries its index as
 * an Integer tag, and the inserted detail row is tagged "removeMe". A click strips the detail row
 * and resets backgrounds, then either collapses when the same row is tapped again or inserts fresh
 * details under the tapped row. The selection lives in the static
 * ForecastFragment.selectedHourRow, shared by every instance.
 */
package es.garlelor.weather;

import android.view.View;
import android.widget.LinearLayout;

import es.garlelor.weather.WeatherManager.ForecastItem;

public class DetailRowClickListener implements View.OnClickListener {

    public final ForecastFragment fragment;
    public final LinearLayout layout;
    public final ForecastItem hour;
    public final LocationData location;


    public DetailRowClickListener(ForecastFragment fragment, LinearLayout layout, ForecastItem hour, LocationData location) {
        this.fragment = fragment;
        this.layout = layout;
        this.hour = hour;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        int rowIdx = (int) v.getTag();
        for (int j = 0; j < layout.getChildCount(); j++) {
            View row = layout.getChildAt(j);
            // Every child must carry a non-null tag, otherwise toString() throws.
            if (row.getTag().toString().equals("removeMe"))
                layout.removeViewAt(j);
            row.setBackground(fragment.context.getResources().getDrawable(R.drawable.bordered_background_colored));
        }
        if (rowIdx == ForecastFragment.selectedHourRow)
            ForecastFragment.selectedHourRow = -1;
        else {
            View row = ForecastFragment.inflateRow(fragment, hour, location);
            row.setTag("removeMe");
            v.setBackground(fragment.context.getResources().getDrawable(R.drawable.highlighted_cell_top));
            // Inserting at rowIdx + 1 relies on the tag matching the row's position once the
            // detail row is gone, e.g. tag 3 puts the details at position 4.
            layout.addView(row, rowIdx + 1);
            ForecastFragment.selectedHourRow = rowIdx;
        }
    }
}
