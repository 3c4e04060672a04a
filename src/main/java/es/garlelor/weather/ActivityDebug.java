/*
 * Debug screen that, on each resume, fills text views with worker and notification logs kept in
 * the preferences, a dump of the apis table and the stored SC compatibility log. Nothing is cached
 * between resumes, so returning to the screen shows current values.
 */
package es.garlelor.weather;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import app.core.Settings;
import app.billing.BaseWeatherActivity;

public class ActivityDebug extends BaseWeatherActivity {

    public Settings preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        preferences = WidgetUtils.getPrefs(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Debug workers
        ((TextView) findViewById(R.id.debug_workers_info)).setText(String.format("Weather worker:\n%s\n\nAQI worker:\n%s\n",
                preferences.getString("WORKER_WEATHER_INFO"),
                preferences.getString("WORKER_AQI_INFO")));

        ((TextView) findViewById(R.id.debug_notifications)).setText(String.format("Notifications:\n%s\nSevere conditions:\n%s\nGovernment alerts:\n%s\nTomorrows forecast:\n%s",
                preferences.getString("LOG_NOTIFICATIONS"),
                preferences.getString("LOG_SEVERE_CONDITIONS"),
                preferences.getString("LOG_GOVERNMENT_ALERTS"),
                preferences.getString("LOG_TOMORROWS_FORECAST")));

        // Debug API usage
        TextView apisText = findViewById(R.id.debug_apis);
        // Queried on every resume. Each row is listed with its API name, its provider and the
        // number of times it was used.
        Cursor cursor = WidgetUtils.getSource(this).database.query("SELECT * FROM apis");
        String apisList = "";
        // An empty table leaves the text blank, with no header or footer lines.
        if (cursor.getCount() > 0) {
            // The cursor starts before the first row, so it is moved there first; the do-while
            // then reads each row once until moveToNext returns false.
            cursor.moveToFirst();
            apisList += "-- APIs -----------------------------------------------------------------\n";
            do {
                String title = cursor.getString(cursor.getColumnIndex("API"));
                String provider = cursor.getString(cursor.getColumnIndex("Provider"));
                int counts = cursor.getInt(cursor.getColumnIndex("TimesUsed"));
                apisList += String.format("%s [%s] used: %s\n", title, provider, counts);

            } while (cursor.moveToNext());
            apisList += "-------------------------------------------------------------------------\n";
        }
        // Closed once all rows have been read, including when the table is empty.
        cursor.close();

        apisText.setText(apisList);

        // Debug device compatibility (SC)
        TextView scCompatibilityText = findViewById(R.id.debug_sc);
        scCompatibilityText.setText(preferences.getString("RUNLOG_SC"));
    }
}
