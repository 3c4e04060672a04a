package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityCityManager;
import es.garlelor.weather.CityManagerListener;
import es.garlelor.weather.R;

/**
 * Runs on the UI thread after a failed search: hides the progress bar, shows a generic error, and
 * logs the detail message.
 */
public class SearchErrorPublisher implements Runnable {

    public final CityManagerListener activity;
    public final String message;

    public SearchErrorPublisher(CityManagerListener cityManagerListener, String messageParam) {
        activity = cityManagerListener;
        message = messageParam;
    }

    @Override
    public void run() {
        activity.manager.searchProgress.setVisibility(View.GONE);
        ActivityCityManager.showMessage(activity.manager, activity.manager.getResourceString(R.string.city_search_error));
        activity.manager.logMessage("Error: " + message);
    }
}
