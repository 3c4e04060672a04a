package es.garlelor.weather;

import android.content.Context;

import app.core.Logger;

/**
 * Gives each subclass a logger at construction.
 */
public class WeatherBase {
    public interface Marker {
    }

    public Logger logger;

    public WeatherBase(Context context){
        // The Context is not used; the logger comes from WidgetUtils.
        logger = WidgetUtils.getLogger();
    }
}
