package es.garlelor.weather;

import java.util.TimeZone;

/**
 * Receives the time zone of a city picked in the city manager, and then stores the city among the
 * saved locations on the UI thread.
 */
public class CityAddCallback {

    public final ActivityCityManager manager;
    public final LocationData data;

    public CityAddCallback(ActivityCityManager manager, LocationData data) {
        this.manager = manager;
        this.data = data;
    }

    /**
     * Called by TimeZoneTask on its own thread.
     */
    public void onTimeZoneFound(final TimeZone timeZone) {
        // Posted so that the field writes and save run on the UI thread, not on TimeZoneTask's.
        manager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                data.timeZone = timeZone;
                // save replaces any stored entry with this id.
                data.save(manager);
                manager.logMessage("City added: " + data.name + ", time zone " + timeZone.getID());
            }
        });
    }
}
