package es.garlelor.weather;

import app.core.AirQualityClient;

/**
 * Mutable holder grouping a chosen city with its weather and air-quality results.
 */
public class SelectionHolder {

    public SavedLocation city;
    public WeatherManager.WeatherData condition;
    public AirQualityClient.AirQualityResult request;
}
