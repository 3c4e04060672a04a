/*
 * Keeps the apis table of provider keys in step with remote config. The constructor stores the
 * config loader, database and settings, then calls refreshApisIfNeeded. That method rebuilds the
 * table through insertApis in two cases: when the remote refresh_apis number is above the saved
 * one, or when the table is empty. insertApis clears the table and adds one row per
 * comma-separated key for each provider, with TimesUsed set to 0.
 */
package app.billing;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.fragment.app.ContextHelper;
import app.core.Settings;
import es.garlelor.weather.WidgetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiSourceLoader extends ContextHelper {

    public ApiDatabase database;
    public RemoteConfigLoader configLoader;
    public Settings preferences;

    /**
     * Rows are inserted in this order. Each name needs an entry in PROVIDER_CODES, whose value is
     * the config key that holds that provider's keys.
     */
    public static List<String> PROVIDERS = new ArrayList<String>() {{
        add("OpenWeather");
        add("ClimaCell");
        add("AccuWeather");
    }};

    public static Map<String, String> PROVIDER_CODES = new HashMap<String, String>() {{
        put("OpenWeather", "owm");
        put("ClimaCell", "tomorrow_io");
        put("AccuWeather", "accuweather");
    }};

    public ApiSourceLoader(Context context, ApiDatabase db) {
        super(context);

        configLoader = new RemoteConfigLoader();
        database = db;
        preferences = WidgetUtils.getPrefs(context);

        // Runs last because it reads configLoader, database and preferences, which must already be
        // assigned.
        refreshApisIfNeeded();
    }

    public void insertApis() {
        database.log("Delete query: DELETE FROM apis");
        // Deleting first makes a rebuild replace the rows rather than add to them, so keys dropped
        // from config disappear and repeated rebuilds leave no duplicates.
        database.database.execSQL("DELETE FROM apis");
        for (String provider : PROVIDERS)
            for (String key : configLoader.getString(PROVIDER_CODES.get(provider)).split("\\,")) {
                database.database.execSQL("INSERT INTO apis (API,Provider,TimesUsed) VALUES (?,?,0)", new Object[] {key, provider});
                log("Added API [" + provider + "]: " + key);
            }

    }

    public final void refreshApisIfNeeded() {
        // Remote value: the activated config first, then the defaults
        long serverValue = configLoader.remoteConfig.getLong("refresh_apis");
        Log.d("Weather", String.format("Remote config for '%s': %d'", "refresh_apis", serverValue));
        long localValue = preferences.getLong("refresh_apis");

        if (serverValue > localValue) {
            log(String.format(Locale.US, "Refreshing on enforced value %d our is %d", serverValue, localValue));
            insertApis();

            // Saved only after insertApis, so one server value triggers only once. For example,
            // server 5 against local 3 rebuilds and stores 5; the next check (5 > 5) falls through
            // to the empty-table test.
            preferences.putLong2("refresh_apis", serverValue);
        } else {
            //Or refresh when the table is empty
            Cursor cursor = database.query("SELECT * FROM apis");

            if (cursor.getCount() == 0) {
                log("Refreshing on empty DB");
                insertApis();
            }

            cursor.close();
        }
    }
}
