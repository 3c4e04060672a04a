package es.garlelor.weather;

import android.content.Intent;

import app.billing.PollutionIndexInfo;
import app.billing.SettingsFragment;
import app.billing.WidgetIntentHelper;
import app.core.AirQualityClient;
import text.TextPadder;

/**
 * Raises an AQI notification when a nearby station's index drops below, or rises above, the last
 * recorded value, then records the new value.
 */
public class AqiAlertListener2 implements AirQualityClient.AqiCallback
{
    public final SettingsFragment notifier;
    public final LocationData repository;
    public final int                   threshold;
    public final String                   notificationKey;
    
    public AqiAlertListener2(SettingsFragment weather, LocationData l, int lastAqi, String keyLastAqiAlertRecord)
    {
        notifier = weather;
        repository = l;
        threshold = lastAqi;
        notificationKey = keyLastAqiAlertRecord;
    }

    @Override
    public void onResult(AirQualityClient.AqiResult data)
    {
        AirQualityClient.AirQualityResult measurement = data.aqi;
    
        if (measurement == null)
        {
            notifier.a("data.Measurement is null - aborting");
            return;
        }
    
        // Only use data from a station 'in town'
        if (measurement.distance > 10000)
        {
            notifier.a("Station is >10km - aborting");
            return;
        }
    
        // A zero or negative index is taken to mean no usable value; no alert is raised and
        // nothing is stored.
        if (measurement.aqi > 0)
        {
            Intent actionIntent = new Intent(notifier.l, ActivityMain.class);
            WidgetIntentHelper.appendAndSetAction(new StringBuilder("es.garlelor.weather.widget-"), repository.id, actionIntent);
        
            // The threshold is the previously stored AQI, so any drop triggers the "better"
            // notice.
            if (measurement.aqi < threshold)
            {
                notifier.a("Issuing better AQI alert");
            
                notifier.host.notify(notifier.host.channels.get("AQI_ALERTS"), repository,
                        String.format(notifier.p(R.string.better_aqi_notification_title), repository.getDisplayName(notifier.l)),
                        String.format(notifier.p(R.string.better_aqi_notification_text), measurement.aqi, TextPadder.pad(notifier.p(PollutionIndexInfo.TEXT_MAP.get(measurement.getLevel())))),
                        actionIntent, notifier.host.decodeIcon(PollutionIndexInfo.ICON_MAP.get(measurement.getLevel())));
            }
            else if (measurement.aqi > 1 && measurement.aqi > threshold)
            {
                String pollutant = measurement.dominantPollutant;
            
                // Unknown pollutant codes are shown as the raw code.
                if (PollutionIndexInfo.POLLUTANT_NAME_MAP.get(pollutant) != null)
                {
                    pollutant = notifier.p(PollutionIndexInfo.POLLUTANT_NAME_MAP.get(pollutant));
                }
            
                notifier.a("Issuing high AQI alert");
            
                notifier.host.notify(notifier.host.channels.get("AQI_ALERTS"), repository,
                        String.format(notifier.p(R.string.bad_aqi_notification_title), repository.getDisplayName(notifier.l)),
                        String.format(notifier.p(R.string.bad_aqi_notification_text), measurement.aqi, TextPadder.pad(pollutant), TextPadder.pad(notifier.p(PollutionIndexInfo.TEXT_MAP.get(measurement.getLevel())))),
                        actionIntent, notifier.host.decodeIcon(PollutionIndexInfo.ICON_MAP.get(measurement.getLevel())));
            }
        
            // This is stored even when no alert fired, so the next comparison uses the latest
            // value.
            notifier.preferences.putInt2(notificationKey, measurement.aqi);
        }
    }
}
