/*
 * Mutable holder for a selected city, its forecast and its air quality.
 */
package es.garlelor.weather;

import app.core.AirQualityClient;

public class SelectionHolder {

    public LocationData city;
    public WeatherManager.Forecast forecast;
    public AirQualityClient.AirQualityResult airQuality;
}
