/*
 * Runnable that fills the city manager's result group after a search. It hides the progress view,
 * then either shows nothing_found for an empty list or adds one radio button per LocationData. It
 * touches views, so it must run on the UI thread.
 */
package app.billing;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import es.garlelor.weather.ActivityCityManager;
import es.garlelor.weather.CityManagerListener;
import es.garlelor.weather.LocationData;
import es.garlelor.weather.R;

import java.util.List;

public class SearchResultsPublisher implements Runnable {

    public final CityManagerListener listener;
    public final List results;

    public SearchResultsPublisher(CityManagerListener cityManagerListener,
                                  List results) {
        listener = cityManagerListener;
        this.results = results;
    }

    @Override
    public void run() {
        listener.manager.searchProgress.setVisibility(View.GONE);

        if (results.size() < 1) {
            ActivityCityManager.showMessage(listener.manager, listener.manager.getResourceString(R.string.nothing_found));
        } else {
            for (Object location : results) {
                // Inflated without a parent, so the layout params are set by hand below; the
                // bottom margin of 5 is in pixels.
                RadioButton button = (RadioButton) LayoutInflater.from(listener.manager)
                        .inflate(R.layout.radio_button, null);
                RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.setMargins(0, 0, 0, 5);
                button.setLayoutParams(buttonParams);
                // Every element of results must be a LocationData, or this cast throws.
                LocationData data=(LocationData) location;
                // The label uses the fullest form the data allows. If name, district and country
                // are all non-empty, the name sits above district and country. If only name and
                // country are present (e.g. Paris with an empty district), the name sits above the
                // country. Otherwise the bold name stands alone.
                button.setText((data.name.length() > 0 && data.district.length() > 0 && data.country.length() > 0)
                        ? Html.fromHtml("<b>" + data.name + "</b><br><small><i>" + data.district + ", " + data.country + "</small></i>")
                        : (data.name.length() > 0 && data.country.length() > 0)
                                ? Html.fromHtml("<b>" + data.name + "</b><br><small><i>" + data.country + "</small></i>")
                                : Html.fromHtml("<b>" + data.name + "</b>"));
                // The tag carries the LocationData, so a checked button yields its location.
                button.setTag(location);
                // Buttons are appended to the group; nothing here removes earlier ones.
                listener.manager.resultsGroup.addView(button);
            }
        }
    }
}
