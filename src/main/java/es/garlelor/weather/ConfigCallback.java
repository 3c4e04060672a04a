/*
 * Sensor listener that holds the activity, sensor data provider, fragment and card view; the shown
 * code only stores these references in its constructor.
 */
package es.garlelor.weather;

import android.view.View;

public class ConfigCallback implements SensorDataProvider.SensorListener {
    public final ActivityMain activity;
    public final SensorDataProvider data;
    public final ForecastFragment fragment;
    public final View view;

    public ConfigCallback(ActivityMain activity, SensorDataProvider data, ForecastFragment fragment, View view) {
        this.activity = activity;
        this.data = data;
        this.fragment = fragment;
        this.view = view;
    }
}
