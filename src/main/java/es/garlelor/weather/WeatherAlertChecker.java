package es.garlelor.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import app.core.Logger;
import es.garlelor.weather.WeatherData.Forecast;
import es.garlelor.weather.WeatherData.ForecastItem;
import es.garlelor.weather.WeatherData.WeatherCallback;

import java.util.Calendar;
import java.util.List;

/**
 * Forecast callback for one city: issues the daily forecast notifications when the city is the
 * current one, then always runs the official alert and severe condition checks.
 */
public class WeatherAlertChecker implements WeatherCallback {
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
    public void onSuccess(Forecast forecast) {
        // Only the current city gets the timed daily forecasts; other cities still reach
        // checkAlerts and checkSevereCondition below.
        if(city.isCurrent()) {
            ForecastNotifier fn = new ForecastNotifier((Context) notifier.l, city, forecast);
            // Hour comes from the device's default time zone, not the city's, so the windows
            // follow the phone's clock.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            fn.log("Checking " + fn.city.name);
            fn.log("Time is " + hour);

            // Each forecast kind is issued once per day, within its own hour window
            if(hour >= 8 && hour <= 10 && !fn.getIssuedStamp("MORNING-").equals(fn.todayStamp())) {
                fn.log("Issuing morning forecasts");

                ForecastItem today = fn.forecast.today();
                String conditions = fn.describe(today);
                String title = String.format(fn.p(R.string.forecasts_morning_title), fn.city.displayName);
                String text = String.format(fn.p(R.string.forecasts_morning_text), conditions.length() <= 0 ? "" : conditions,
                        today.getFormatted(2, true), today.getFormatted(3, true));

                Intent intent = new Intent((Context) fn.l, ActivityMain.class);
                intent.setAction("es.garlelor.weather.tomorrow-" + fn.city.id);

                fn.notifier.notify(fn.notifier.channels.get("WEATHER_FORECASTS"), fn.city, title, text, intent,
                        WidgetUtils.getForecastIcon((Context) fn.l, fn.city, today));
                fn.setIssuedStamp("MORNING-", fn.todayStamp());
                fn.log("Issued: [" + title + "]: " + text);
            } else if(hour >= 10 && hour <= 11 && !fn.getIssuedStamp("UVINDEX-").equals(fn.todayStamp())) {
                ForecastItem today = fn.forecast.today();
                ForecastItem.Measure uvIndex = today.uvIndex;

                if(uvIndex != null && uvIndex.isAvailable()) {
                    try {
                        // Only an index above 8 notifies; a reading of 8 or less is logged and
                        // skipped. The stamp is not set in that case, so the check runs again on
                        // each callback inside the window.
                        if(today.uvIndex.getValue().intValue() <= 8) {
                            fn.log("UVIndex is low " + today.uvIndex.getValue() + " not notifying");
                        } else {
                            String title = fn.p(R.string.high_uvi_alert_title);
                            String text = String.format(fn.p(R.string.high_uvi_alert_text), today.uvIndex.getText());

                            Intent intent = new Intent((Context) fn.l, ActivityMain.class);
                            intent.setAction("es.garlelor.weather.tomorrow-" + fn.city.id);

                            fn.notifier.notify(fn.notifier.channels.get("WEATHER_FORECASTS"), fn.city, title, text, intent,
                                    BitmapFactory.decodeResource(((Context) fn.l).getResources(), R.drawable.sun_protection));
                            fn.setIssuedStamp("UVINDEX-", fn.todayStamp());
                            fn.log("Issued: [" + title + "]: " + text);
                        }
                    } catch (Exception e) {
                        fn.log("Could not parse to int the UV index: " + today.uvIndex.getValue());
                    }
                } else
                    fn.log("UVIndex is n/a, not checking further");
            } else if(hour >= 12 && hour <= 14 && !fn.getIssuedStamp("NOON-").equals(fn.todayStamp())) {
                fn.log("Issuing noon forecasts");
                fn.issueForecasts(1);
            } else if(hour >= 16 && hour <= 18 && !fn.getIssuedStamp("AFTERNOON-").equals(fn.todayStamp())) {
                fn.log("Issuing afternoon forecasts");
                fn.issueForecasts(2);
            } else if(hour >= 20 && !fn.getIssuedStamp("TOMORROW-").equals(fn.todayStamp())) {
                fn.log("Issuing tomorrow's forecast");

                Forecast fc = fn.forecast;
                List<ForecastItem> days = fc.dayForecasts;
                ForecastItem tomorrow;

                // Tomorrow is read from index 2 of dayForecasts, so fewer than three entries
                // leaves it null.
                if(days != null && days.size() >= 3)
                    tomorrow = fc.dayForecasts.get(2);
                else
                    tomorrow = null;

                String conditions = fn.describe(tomorrow);
                String title = String.format(fn.p(R.string.notify_tomorrow_fc_title), fn.city.displayName);
                // With tomorrow null, getFormatted throws here, before the stamp is set.
                String text = String.format(fn.p(R.string.notify_tomorrow_fc_text), conditions,
                        tomorrow.getFormatted(2, true), tomorrow.getFormatted(3, true));

                Intent intent = new Intent((Context) fn.l, ActivityMain.class);
                intent.setAction("es.garlelor.weather.tomorrow-" + fn.city.id);

                fn.notifier.notify(fn.notifier.channels.get("WEATHER_FORECASTS"), fn.city, title, text, intent,
                        WidgetUtils.getForecastIcon((Context) fn.l, fn.city, tomorrow));
                fn.setIssuedStamp("TOMORROW-", fn.todayStamp());
                fn.log("Issued: [" + title + "]: " + text);
            }

            // The debug log is appended only for the current city; other cities add a one-line
            // note instead.
            notifier.appendLog("LOG_TOMORROWS_FORECAST", fn.debugLog);
        } else
            notifier.appendLog("LOG_TOMORROWS_FORECAST", city.name + " is not the current city\n");

        // Runs on every successful forecast, whatever the hour or city.
        notifier.checkAlerts(city, forecast);
        notifier.checkSevereCondition(city, forecast);
    }

    @Override
    public void onError(String err) {
        this.logger.log("Error ocurred: " + err);

        notifier.appendLog("LOG_NOTIFICATIONS", "Error: " + err);
    }
}
