package es.garlelor.weather;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Waits for the threads the app started (unnamed, "Thread-N") to end, running the main looper meanwhile,
     * so that none of them posts into the next test.
     */
    public static void awaitThreads() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet())
                busy |= thread.isAlive() && thread.getName().startsWith("Thread-");
            if (!busy)
                break;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
