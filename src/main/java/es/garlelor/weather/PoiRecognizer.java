/*
 * Wraps a context with the app settings to cache the last POI lookup: saveLastLocation writes the
 * five-decimal Locale.US coordinate string and the found name under the two keys that
 * PoiLookupRunnable reads back.
 */
package es.garlelor.weather;

import android.content.Context;

import java.util.Locale;

import app.core.Settings;

public class PoiRecognizer extends androidx.fragment.app.ContextHelper {

    public Settings prefs;

    public interface PoiCallback {
        void onResult(String text);
    }

    public PoiRecognizer(Context context) {
        super(context);
        this.prefs = WidgetUtils.getPrefs(context);
    }

    public static void saveLastLocation(PoiRecognizer recognizer, double latitude, double longitude, String result) {
        recognizer.prefs.putString2("LOC_REC_LAST_COORDINATES", String.format(
                Locale.US, "%1.5f,%1.5f", latitude, longitude));
        recognizer.prefs.putString2("LOC_REC_LAST_LOCATION", result);
    }

}
