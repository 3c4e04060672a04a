/*
 * Switch handler for alert kind 2 of one location. Checked passes mode 1 and unchecked passes mode
 * 2 to WidgetUtils.updateAlertList, using the fragment's context as read at the moment of the
 * change.
 */
package app.billing;

import android.widget.CompoundButton;

import es.garlelor.weather.ForecastFragment;
import es.garlelor.weather.LocationData;
import es.garlelor.weather.WidgetUtils;

public class SettingToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    public final ForecastFragment fragment;
    public final LocationData location;

    public SettingToggleListener2(ForecastFragment forecastFragment,LocationData data) {
        fragment = forecastFragment;
        location = data;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WidgetUtils.updateAlertList(fragment.context, 2, isChecked ? 1 : 2, location);
    }
}
