/*
 * Pairs a UrlTileProvider of the given tile width and height with the WeatherProvider it keeps.
 */
package es.garlelor.weather;

import maps.internal.UrlTileProvider;

public class WeatherTileProvider extends UrlTileProvider
{
    public final WeatherProvider provider;

    public WeatherTileProvider(WeatherProvider provider, int width, int height)
    {
        super(width, height);
        this.provider = provider;
    }
}
