/*
 * Runnable that reports a failed city search. It hides the progress view, shows the user the
 * general city_search_error text and logs the specific message with an Error prefix. It touches
 * views, so it must run on the UI thread.
 */
package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityCityManager;
import es.garlelor.weather.CityManagerListener;
import es.garlelor.weather.R;

public class SearchErrorPublisher implements Runnable {

    public final CityManagerListener listener;
    public final String message;

    public SearchErrorPublisher(CityManagerListener cityManagerListener, String messageParam) {
        listener = cityManagerListener;
        message = messageParam;
    }

    @Override
    public void run() {
        listener.manager.searchProgress.setVisibility(View.GONE);
        ActivityCityManager.showMessage(listener.manager, listener.manager.getResourceString(R.string.city_search_error));
        listener.manager.logMessage("Error: " + message);
    }
}
