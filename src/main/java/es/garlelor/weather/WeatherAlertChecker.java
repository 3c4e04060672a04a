/*
 * Reacts to a newly loaded forecast for one location. For the current location it posts at most
 * one scheduled notification per call: the morning forecast, a high UV warning, a noon or
 * afternoon forecast, or tomorrow's forecast. The device's current hour and the date markers kept
 * through ForecastNotifier choose which one, and the attempt is logged. Then, for any location, it
 * runs NotificationHelper's official-alert check followed by its severe-weather check. Errors
 * reported by the forecast source go to the Logger and to the notifications log.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.graphics.BitmapFactory;

import app.core.Logger;
import es.garlelor.weather.WeatherManager.Forecast;
import es.garlelor.weather.WeatherManager.ForecastItem;
import es.garlelor.weather.WeatherManager.ForecastObserver;

import java.util.Calendar;
import java.util.List;

public class WeatherAlertChecker implements ForecastObserver {
    public final Logger logger;

    public final NotificationHelper notifier;
    public final LocationData city;

    public WeatherAlertChecker(NotificationHelper notifier, LocationData city, Logger logger)
    {
        this.notifier = notifier;
        this.city = city;
        this.logger = logger;
    }

    @Override
    public void onForecast(Forecast forecast) {
        // Only the location flagged current gets scheduled forecasts; other locations still get
        // the alert and severe checks below.
        if(city.isCurrent()) {
            ForecastNotifier fn = new ForecastNotifier(notifier.context, city, forecast);
            // Hour in the device's default time zone, not the location's, which picks the window
            // below.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            fn.appendLog("Checking " + fn.city.name);
            // The else-if chain posts at most one kind per call. At hour 10 the morning forecast
            // comes first until its marker holds today's date, and only after that is the UV index
            // checked.
            fn.appendLog("Time is " + hour);

            // Each forecast kind is issued once per day, within its own hour window
            if(hour >= 8 && hour <= 10 && !fn.getPreference("MORNING-").equals(fn.todayDate())) {
                fn.appendLog("Issuing morning forecasts");

                ForecastItem today = fn.forecast.getSecondItem();
                String conditions = fn.buildSummary(today);
                String title = String.format(fn.getString(R.string.forecasts_morning_title), fn.city.getDisplayName(fn.context));
                String text = String.format(fn.getString(R.string.forecasts_morning_text), conditions.length() <= 0 ? "" : conditions,
                        today.getTemperatureText(2, true), today.getTemperatureText(3, true));

                Intent intent = new Intent(fn.context, ActivityMain.class);
                intent.setAction("es.garlelor.weather.tomorrow-" + fn.city.id);

                fn.notificationHelper.notify(fn.notificationHelper.channels.get("WEATHER_FORECASTS"), fn.city, title, text, intent,
                        WidgetUtils.getIconBitmap(fn.context, fn.city, today));
                // The marker is saved only after notify returns, so an exception while posting
                // leaves the morning forecast due on the next call.
                fn.savePreference("MORNING-", fn.todayDate());
                fn.appendLog("Issued: [" + title + "]: " + text);
            } else if(hour >= 10 && hour <= 11 && !fn.getPreference("UVINDEX-").equals(fn.todayDate())) {
                ForecastItem today = fn.forecast.getSecondItem();
                ForecastItem.UvIndex uvIndex = today.uvIndex;

                // A warning is posted only when intValue() is above 8. A low or missing value
                // saves no marker, so every call in this window checks again.
                if(uvIndex != null && uvIndex.hasValue()) {
                    try {
                        if(today.uvIndex.value.intValue() <= 8) {
                            fn.appendLog("UVIndex is low " + today.uvIndex.value + " not notifying");
                        } else {
                            String title = fn.getString(R.string.high_uvi_alert_title);
                            String text = String.format(fn.getString(R.string.high_uvi_alert_text), today.uvIndex.formatValue());

                            Intent intent = new Intent(fn.context, ActivityMain.class);
                            intent.setAction("es.garlelor.weather.tomorrow-" + fn.city.id);

                            fn.notificationHelper.notify(fn.notificationHelper.channels.get("WEATHER_FORECASTS"), fn.city, title, text, intent,
                                    BitmapFactory.decodeResource(fn.context.getResources(), R.drawable.sun_protection));
                            fn.savePreference("UVINDEX-", fn.todayDate());
                            fn.appendLog("Issued: [" + title + "]: " + text);
                        }
                    } catch (Exception e) {
                        // The failure is logged and no marker is saved, so the next call in the
                        // window tries again.
                        fn.appendLog("Could not notify the UV index " + today.uvIndex.value + ": " + e);
                    }
                } else
                    fn.appendLog("UVIndex is n/a, not checking further");
            } else if(hour >= 12 && hour <= 14 && !fn.getPreference("NOON-").equals(fn.todayDate())) {
                // Hours 0 to 7, 15 and 19 match no window, so calls at those hours only log and
                // run the checks below.
                fn.appendLog("Issuing noon forecasts");
                fn.sendNotification(1);
            } else if(hour >= 16 && hour <= 18 && !fn.getPreference("AFTERNOON-").equals(fn.todayDate())) {
                fn.appendLog("Issuing afternoon forecasts");
                fn.sendNotification(2);
            } else if(hour >= 20 && !fn.getPreference("TOMORROW-").equals(fn.todayDate())) {
                // This window has no upper bound, so tomorrow's forecast can go out at any call
                // from 20:00 until midnight.
                fn.appendLog("Issuing tomorrow's forecast");

                Forecast fc = fn.forecast;
                List<ForecastItem> days = fc.dailyItems;
                ForecastItem tomorrow;

                // Tomorrow is read from index 2 of dailyItems, so fewer than three entries
                // leaves it null, and then nothing is issued.
                if(days != null && days.size() >= 3)
                    tomorrow = fc.dailyItems.get(2);
                else
                    tomorrow = null;

                // When tomorrow is null no marker is saved, so each later evening call tries
                // again.
                if(tomorrow != null) {
                    String conditions = fn.buildSummary(tomorrow);
                    String title = String.format(fn.getString(R.string.notify_tomorrow_fc_title), fn.city.getDisplayName(fn.context));
                    String text = String.format(fn.getString(R.string.notify_tomorrow_fc_text), conditions,
                            tomorrow.getTemperatureText(2, true), tomorrow.getTemperatureText(3, true));

                    Intent intent = new Intent(fn.context, ActivityMain.class);
                    intent.setAction("es.garlelor.weather.tomorrow-" + fn.city.id);

                    fn.notificationHelper.notify(fn.notificationHelper.channels.get("WEATHER_FORECASTS"), fn.city, title, text, intent,
                            WidgetUtils.getIconBitmap(fn.context, fn.city, tomorrow));
                    fn.savePreference("TOMORROW-", fn.todayDate());
                    fn.appendLog("Issued: [" + title + "]: " + text);
                }
            }

            // Appends the trace gathered by fn during this call under LOG_TOMORROWS_FORECAST.
            notifier.appendLog("LOG_TOMORROWS_FORECAST", fn.log);
        } else
            notifier.appendLog("LOG_TOMORROWS_FORECAST", city.name + " is not the current city\n");

        // Runs on every forecast, whether or not the location is current. Each check keeps its own
        // issued markers, so repeated calls do not post the same thing again.
        notifier.checkAlerts(city, forecast);
        notifier.checkSevereCondition(city, forecast);
    }

    @Override
    public void onError(String err) {
        // Records the error both in the Logger and in the LOG_NOTIFICATIONS text. That entry is
        // appended without a trailing newline.
        this.logger.log("Error ocurred: " + err);

        notifier.appendLog("LOG_NOTIFICATIONS", "Error: " + err);
    }
}
