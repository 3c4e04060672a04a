/*
 * Receives an air-quality result and, if the reporting station is near enough and the index is
 * positive, compares it with the previously stored index. A drop posts a "better" notification and
 * a rise posts a "high" notification naming the dominant pollutant, both on the host's AQI_ALERTS
 * channel. The new index is then stored under lastAqiKey. checker supplies the context, strings,
 * logging, preferences and notification host. location supplies the display name and id.
 */
package es.garlelor.weather;

import android.content.Intent;

import app.billing.PollutionIndexInfo;
import app.billing.SettingsFragment;
import app.billing.WidgetIntentHelper;
import app.core.AirQualityClient;
import text.TextFormatter;

public class AqiAlertListener2 implements AirQualityClient.AqiCallback
{
    /**
     * Supplies the context, string lookup, logging, preferences and notification host that
     * onResult uses.
     */
    public final SettingsFragment checker;
    public final LocationData location;
    /**
     * The index stored after an earlier result. It stays fixed for this listener even though
     * onResult writes a newer value to preferences.
     */
    public final int                   lastAqi;
    /**
     * Preference key that onResult writes the new index to.
     */
    public final String                   lastAqiKey;
    
    public AqiAlertListener2(SettingsFragment checker, LocationData location, int lastAqi, String lastAqiKey)
    {
        this.checker = checker;
        this.location = location;
        this.lastAqi = lastAqi;
        this.lastAqiKey = lastAqiKey;
    }

    @Override
    public void onResult(AirQualityClient.AqiResult data)
    {
        AirQualityClient.AirQualityResult measurement = data.aqi;
    
        if (measurement == null)
        {
            checker.log("data.Measurement is null - aborting");
            return;
        }
    
        // Only use data from a station 'in town'
        if (measurement.distance > 10000)
        {
            // Reached only when distance is above 10000, so a station at exactly 10000 still
            // passes.
            checker.log("Station is >10km - aborting");
            return;
        }
    
        // An index of 0 or below is treated as no reading: nothing is posted and the stored index
        // is left unchanged.
        if (measurement.aqi > 0)
        {
            Intent actionIntent = new Intent(checker.context, ActivityMain.class);
            WidgetIntentHelper.appendAndSetAction(new StringBuilder("es.garlelor.weather.widget-"), location.id, actionIntent);
        
            // lastAqi is the previously stored AQI, so any drop triggers the "better"
            // notice.
            if (measurement.aqi < lastAqi)
            {
                checker.log("Issuing better AQI alert");
            
                checker.host.notify(checker.host.channels.get("AQI_ALERTS"), location,
                        String.format(checker.getString(R.string.better_aqi_notification_title), location.getDisplayName(checker.context)),
                        String.format(checker.getString(R.string.better_aqi_notification_text), measurement.aqi, TextFormatter.capitalize(checker.getString(PollutionIndexInfo.TEXT_MAP.get(measurement.getLevel())))),
                        actionIntent, checker.host.decodeIcon(PollutionIndexInfo.ICON_MAP.get(measurement.getLevel())));
            }
            else if (measurement.aqi > 1 && measurement.aqi > lastAqi)
            {
                // Reached only on a rise where the new index is also above 1. For example, lastAqi
                // 0 and a new index of 1 posts nothing. An unchanged index posts nothing either.
                String pollutant = measurement.dominantPollutant;
            
                // A pollutant code with a known name resource is shown by that name; an unknown
                // code is shown as it came.
                if (PollutionIndexInfo.POLLUTANT_NAME_MAP.get(pollutant) != null)
                {
                    pollutant = checker.getString(PollutionIndexInfo.POLLUTANT_NAME_MAP.get(pollutant));
                }
            
                checker.log("Issuing high AQI alert");
            
                checker.host.notify(checker.host.channels.get("AQI_ALERTS"), location,
                        String.format(checker.getString(R.string.bad_aqi_notification_title), location.getDisplayName(checker.context)),
                        String.format(checker.getString(R.string.bad_aqi_notification_text), measurement.aqi, TextFormatter.capitalize(pollutant), TextFormatter.capitalize(checker.getString(PollutionIndexInfo.TEXT_MAP.get(measurement.getLevel())))),
                        actionIntent, checker.host.decodeIcon(PollutionIndexInfo.ICON_MAP.get(measurement.getLevel())));
            }
        
            // Stored whether or not a notification was posted, so the next listener built with
            // this key compares against this value.
            checker.preferences.putInt2(lastAqiKey, measurement.aqi);
        }
    }
}
