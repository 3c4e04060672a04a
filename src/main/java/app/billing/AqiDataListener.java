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
        // result.aqi is null when no reading could be had.
        weather.log("AQI data acquired: " + result.aqi);
    }

}
