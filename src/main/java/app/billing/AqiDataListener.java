package app.billing;

import app.core.AirQualityClient;
import es.garlelor.weather.WeatherController;

/**
 * Logs the air quality data once it is acquired.
 */
public class AqiDataListener implements AirQualityClient.AqiCallback
{
    public final WeatherController weather;

    public AqiDataListener(WeatherController weather)
    {
        this.weather = weather;
    }

    @Override
    public void onResult(AirQualityClient.AqiResult result)
    {
        // Calls toString on result.aqi, so a result with null aqi throws here.
        weather.a("AQI data acquired: " + result.aqi.toString());
    }

}
