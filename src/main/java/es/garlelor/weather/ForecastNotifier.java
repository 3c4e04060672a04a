/*
 * Builds and posts a weather notification for one city from its forecast. sendNotification reads
 * the first two forecast items and composes a title and a text from the summary, temperatures,
 * wind, humidity and UV index. It posts the notification with an intent that opens ActivityMain,
 * then stores today's date under a per-city key for the given slot and appends a line to the
 * in-memory log. The preference helpers build those keys by putting a time-of-day label in front
 * of the city id.
 */
package es.garlelor.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.ContextHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.billing.WidgetIntentHelper;
import app.core.Settings;
import text.TextFormatter;

public class ForecastNotifier extends ContextHelper {

    public Settings preferences;

    public NotificationHelper notificationHelper;

    /**
     * Collects every issued notification line, one per line, for the lifetime of this object.
     */
    public String log = "";

    public WeatherManager.Forecast forecast;

    public LocationData city;

    public ForecastNotifier(Context context, LocationData city, WeatherManager.Forecast forecast) {
        super(context);

        this.city = city;
        this.forecast = forecast;

        preferences = WidgetUtils.getPrefs(context);
        notificationHelper = new NotificationHelper(context);
    }

    /**
     * Snow, rain and wind descriptions take priority, each passed through TextFormatter.capitalize
     * and ended with ". "; the condition text is used only when none of the three exists. For
     * example, a wind description alone yields just that sentence and the condition is dropped;
     * with nothing at all the result is an empty string.
     */
    public final String buildSummary(WeatherManager.ForecastItem item) {
        String result = "";
        String conditions = "";

        if (notificationHelper.snowDescription(item) != null) {
            result += TextFormatter.capitalize(notificationHelper.snowDescription(item)) + ". ";
        }
        if (notificationHelper.rainDescription(item) != null) {
            result += TextFormatter.capitalize(notificationHelper.rainDescription(item)) + ". ";
        }
        if (notificationHelper.windDescription(item) != null) {
            result += TextFormatter.capitalize(notificationHelper.windDescription(item)) + ". ";
        }
        if (item.condition.getTextOrEmpty().length() > 0) {
            conditions = item.condition.getTextOrEmpty() + ". ";
        }

        return (result.length() > 0) ? result : conditions;
    }

    /**
     * The key is the label joined directly to the city id, so "NOON-" with id 42 becomes
     * "NOON-42".
     */
    public final void savePreference(String timeOfDay, String value) {
        preferences.putString2(timeOfDay + city.id, value);
    }

    public final String getPreference(String timeOfDay) {
        return preferences.getString(timeOfDay + city.id);
    }

    @SuppressLint("SimpleDateFormat")
    public final String todayDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void appendLog(String line) {
        log(line);
        this.log = this.log + line + "\n";
    }

    public final void sendNotification(int slot) {
        // Unless the forecast has both a first and a second item, nothing is sent, saved or
        // logged.
        WeatherManager.ForecastItem today = forecast.getFirstItem();
        WeatherManager.ForecastItem tomorrow = forecast.getSecondItem();
        if (today != null && tomorrow != null) {
            String conditions = buildSummary(today);
            String title = String.format(getString(R.string.forecasts_noon_title), city.name);
            // The text combines the summary, one temperature text from today and one from
            // tomorrow, filled into the localized template.
            String text = String.format(getString(R.string.forecasts_noon_text), conditions.length() > 0 ? conditions : "", today.getTemperatureText(1, true), tomorrow.getTemperatureText(3, true));

            String windSpeed = today.getWindSpeedText(this.context);
            String windDirection = "";

            try {
                String[] directions = context.getResources().getStringArray(R.array.wind_direction);
                // Each of the 16 compass sectors spans 360 / 16 = 22.5 degrees, adding 0.5 before
                // flooring rounds to the nearest sector, and % 16 wraps the top back to the first
                // entry. For 350 degrees: 350 / 22.5 = 15.56, plus 0.5 is 16.06, floor 16, % 16
                // gives 0. Any exception, such as a negative index from a direction below -11.25,
                // leaves the direction empty.
                windDirection = directions[((int) Math.floor(today.windDirection / 22.5d + 0.5d)) % 16];
            } catch (Exception ex) {
            }

            if (windDirection.length() > 0) {
                windSpeed = windSpeed + " " + windDirection;
            }

            text += " " + getString(R.string.wind) + ": " + windSpeed + ".";

            // Humidity of zero or less is treated as missing and left out of the text.
            String humidity = today.humidity > 0 ? today.humidity + "%" : "";

            if (humidity.length() > 0) {
                text += " " + getString(R.string.humidity) + ": " + humidity + ".";
            }

            if (today.uvIndex.hasValue()) {
                text += " " + getString(R.string.uv_index) + ": " + today.uvIndex.value + ".";
            }

            Intent notificationIntent = new Intent(this.context, ActivityMain.class);
            WidgetIntentHelper.appendAndSetAction(new StringBuilder("es.garlelor.weather.tomorrow-"), city.id, notificationIntent);

            notificationHelper.notify(
                    notificationHelper.channels.get("WEATHER_FORECASTS"),
                    city,
                    title,
                    text,
                    notificationIntent,
                    WidgetUtils.getIconBitmap(this.context, city, today)
            );

            // Slot 1 records the noon key; any other value records the afternoon key.
            if (slot == 1) {
                savePreference("NOON-", todayDate());
                appendLog("Issued for noon: [" + title + "]: " + text);
            } else {
                savePreference("AFTERNOON-", todayDate());
                appendLog("Issued for afternoon: [" + title + "]: " + text);
            }
        }
    }
}
