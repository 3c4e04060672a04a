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
        // Calls toString on result.data, so a result with null data throws here.
        weather.log("AQI data acquired: " + result.data.toString());
    }

}
