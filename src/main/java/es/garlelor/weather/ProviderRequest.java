package es.garlelor.weather;

import maps.internal.AbstractTileProvider;

/**
 * Binds a tile provider of the given size to a weather provider.
 */
public class ProviderRequest extends AbstractTileProvider
{
    public final WeatherProvider provider;

    public ProviderRequest(WeatherProvider provider, int width, int height)
    {
        super(width, height);
        this.provider = provider;
    }
}
