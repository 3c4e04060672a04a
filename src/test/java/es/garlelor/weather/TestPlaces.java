package es.garlelor.weather;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: clears the app's process-wide singletons and saves places as the app does.
 */
public class TestPlaces {

    public static void reset() {
        WidgetUtils.prefs = null;
        WidgetUtils.widgetData = null;
        WidgetUtils.settings = null;
        WidgetUtils.source = null;
        WidgetUtils.updater = null;
        WidgetUtils.iconSet = null;
    }

    public static LocationData save(String name, double latitude, double longitude) {
        LocationData place = new LocationData();
        place.name = name;
        place.latitude = latitude;
        place.longitude = longitude;
        place.save(RuntimeEnvironment.getApplication());
        return place;
    }
}
