package es.garlelor.weather;

import android.content.Context;

import app.core.Logger;

/**
 * Settings for the landmark (point of interest) lookup: the logger and the culture the service
 * answers in. BingPoiFetcher reads both and reports to a PoiSearchCallback.
 */
public class PoiSearch {

    public Logger logger;
    public String locale;

    /**
     * The only callback of a lookup: it gets just the landmark's name, with no coordinates or
     * distance.
     */
    public interface PoiSearchCallback {
        void onPoiFound(String name);
    }

    public PoiSearch(Context context) {
        this.logger = WidgetUtils.getLogger();
        // The same language resource the geocoding calls use, so it follows the app's translation.
        this.locale = context.getString(R.string.locale);
    }
}
