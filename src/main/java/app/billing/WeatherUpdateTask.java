/*
 * Calls updateWeather with the stored refresh flag. Then, if a callback was given, it posts a
 * WidgetConfigSetupTask to the configuration screen's UI thread, and it logs completion last. The
 * log line is written whether or not a callback was given.
 */
package app.billing;

import es.garlelor.weather.ActivityWidgetCfg;
import es.garlelor.weather.WeatherController;
import es.garlelor.weather.WidgetConfigSetupTask;

/**
 * Runs a weather update, then notifies the widget configuration screen on its UI thread.
 */
public final class WeatherUpdateTask implements Runnable {
        @Override public final void run() {
            weather.updateWeather(forceRefresh);
            if (callback != null) {
                // The field is typed as WeatherController.UpdateListener but cast to
                // ActivityWidgetCfg.UpdateCallback. Any other non-null listener throws
                // ClassCastException here, after the update has already run and before the done
                // line is logged.
                ActivityWidgetCfg.UpdateCallback listener = (ActivityWidgetCfg.UpdateCallback) callback;
                listener.cfg.runOnUiThread(new WidgetConfigSetupTask(listener));
            }
            weather.log("********************** DONE Weather->UpdateWeatherAsync **********************");
        }

    public final WeatherController weather;
    public final boolean forceRefresh;
    public final WeatherController.UpdateListener callback;

    public WeatherUpdateTask(WeatherController weather, boolean forceRefresh, WeatherController.UpdateListener callback) {
        this.weather = weather;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }
}
