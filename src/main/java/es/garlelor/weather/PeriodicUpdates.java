/*
 * Drives the background refresh of weather and air-quality data. The WorkManager workers and an
 * older alarm-and-broadcast path both end in runWeatherUpdate or runAqiUpdate. Each of those
 * fetches data through a WeatherController, then calls processNotifications, then redraws the
 * widgets. rescheduleAll clears the off-spec workers and queues the weather and AQI workers from
 * the WEATHER_REFRESH preference. The static logger is shared by log() and rescheduleAll; log()
 * writes nothing until rescheduleAll has assigned it.
 */
package es.garlelor.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.billing.AqiDataListener;
import app.billing.SettingsFragment;
import app.billing.PollutionIndexInfo;
import app.core.AirQualityClient;
import app.core.Logger;
import app.core.Settings;

public class PeriodicUpdates
{
    /**
     * Legacy alarm chain: each received alarm enqueues one update job and then arms the next alarm
     * for the same action, so the cycle repeats by itself. An action other than the two update
     * actions is ignored and arms nothing.
     */
    @Deprecated
    public static class PeriodicUpdatesReceiver extends BroadcastReceiver
    {
        public Logger logger;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            this.logger = WidgetUtils.getLogger();
            Settings prefs = WidgetUtils.getPrefs(context);
            int autoUpdate = prefs.getInt("WEATHER_REFRESH");
            autoUpdate -= 5; // Schedule 5 minutes earlier than the pref
            String msg = "Incoming intent: " + intent.getAction();
            if (logger != null)
                logger.logWithTag("PeriodicUpdatesRcvr", msg);

            // Job IDs 6969 and 6970 keep the two services apart; JobIntentService expects each
            // service class to be enqueued with one fixed ID.
            if (intent.getAction().equals("es.garlelor.weather.PERIODIC_UPDATE_WEATHER")) {
                JobIntentService.enqueueWork(context, PeriodicUpdateOfWeather.class, 6969, new Intent(context, PeriodicUpdateOfWeather.class));
                // Re-arms the same action. For example, a WEATHER_REFRESH of 60 gives an alarm 55
                // minutes from now.
                PeriodicUpdates.scheduleAlarm(context, autoUpdate, "es.garlelor.weather.PERIODIC_UPDATE_WEATHER");
            } else if (intent.getAction().equals("es.garlelor.weather.PERIODIC_UPDATE_AQI")) {
                JobIntentService.enqueueWork(context, PeriodicUpdateOfAQI.class, 6970, new Intent(context, PeriodicUpdateOfAQI.class));
                PeriodicUpdates.scheduleAlarm(context, autoUpdate, "es.garlelor.weather.PERIODIC_UPDATE_AQI");
            }
        }
    }

    /**
     * Runs the AQI refresh off the main thread, but only while the ENABLE_AQI preference equals 1;
     * any other value makes the job a no-op.
     */
    public static class PeriodicUpdateOfAQI extends JobIntentService
    {
        public static final int defaultCode = 0;

        @Override
        public void onHandleWork(@NonNull Intent intent)
        {
            Settings prefs = WidgetUtils.getPrefs(getApplicationContext());
            if (prefs.getInt("ENABLE_AQI") == 1)
                PeriodicUpdates.runAqiUpdate(getApplicationContext());
        }
    }

    public static class PeriodicUpdateOfWeather extends JobIntentService
    {
        public static final int defaultCode = 0;

        @Override
        public void onHandleWork(@NonNull Intent intent)
        {
            PeriodicUpdates.runWeatherUpdate(getApplicationContext());
        }
    }

    /**
     * Cancels the Old, Forecasts and Notifications workers if any of them is enqueued or running.
     * It then schedules Weather every WEATHER_REFRESH minutes and AQI five minutes longer; for
     * example, 60 gives periods of 60 and 65. Without ignoreSchedule, scheduleWork leaves already
     * active work as it is, so a changed interval only applies when ignoreSchedule is true and
     * both are cancelled first.
     */
    public static void rescheduleAll(Context ctx, boolean ignoreSchedule)
    {
        Workers.WorkerType aqi = Workers.WorkerType.AQI;
        Workers.WorkerType weather = Workers.WorkerType.Weather;

        // Sets the static logger used by log(). Before this has run, scheduleAlarm and the run
        // methods log nothing.
        logger = WidgetUtils.getLogger();
        Settings prefs = WidgetUtils.getPrefs(ctx);
        int autoUpdate = prefs.getInt("WEATHER_REFRESH");

        // Cancel off-spec workers
        Workers.WorkerType old = Workers.WorkerType.Old;
        if (Workers.hasActiveWork(ctx, old))
            Workers.cancelWork(ctx, old);

        Workers.WorkerType forecasts = Workers.WorkerType.Forecasts;
        if (Workers.hasActiveWork(ctx, forecasts))
            Workers.cancelWork(ctx, forecasts);

        Workers.WorkerType notifications = Workers.WorkerType.Notifications;
        if (Workers.hasActiveWork(ctx, notifications))
            Workers.cancelWork(ctx, notifications);

        // Reschedule jobs
        if (ignoreSchedule) {
            Workers.cancelWork(ctx, weather);
            Workers.cancelWork(ctx, aqi);
        }
        Workers.scheduleWork(ctx, weather, autoUpdate);

        autoUpdate += 5;
        Workers.scheduleWork(ctx, aqi, autoUpdate);
    }

    /**
     * Arms one exact wake-up alarm, intervalInMinutes from now, that broadcasts action to
     * PeriodicUpdatesReceiver. Request code 0 is shared, but intents with different actions are
     * distinct PendingIntents, so the weather and AQI alarms coexist. Re-arming one action
     * replaces its earlier alarm through FLAG_UPDATE_CURRENT.
     */
    public static void scheduleAlarm(Context context, int intervalInMinutes, String action)
    {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long when = System.currentTimeMillis() + intervalInMinutes * 60 * 1000;

        Intent intent = new Intent(context, PeriodicUpdatesReceiver.class);
        intent.setAction(action);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setExactAndAllowWhileIdle, available from API 23, lets the alarm fire during Doze; older
        // releases use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, resultPendingIntent);
        else
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, when, resultPendingIntent);

        log("AlarmForDoze rescheduled for: " + action + " interval is " + intervalInMinutes + " mins");
    }

    /**
     * Notifications and the widget redraw start only after updateWeather(true) has returned.
     */
    public static void runWeatherUpdate(Context context)
    {
        log("+++++++++++++ Starting +++++++++++++++++");
        WeatherController wd = new WeatherController(context);
        wd.updateWeather(true);
        processNotifications(context);
        wd.updateWidgets();
        log("+++++++++++++ Over +++++++++++++++++");
    }

    public static void runAqiUpdate(Context context)
    {
        log("+++++++++++++ Starting +++++++++++++++++");
        WeatherController wd = new WeatherController(context);
        AirQualityClient client = new PollutionIndexInfo(wd.context);
        wd.log("********************** Starting Weather->UpdateAQI **********************");
        // Refreshes the current location before getCities is read, then issues one AQI request per
        // city, each with an AqiDataListener bound to this controller.
        wd.updateCurrentLocation();

        for (LocationData cityData: wd.getCities()) {
            AirQualityClient.AirQualityRequest request =
                    new AirQualityClient.AirQualityRequest(cityData.latitude, cityData.longitude);
            client.fetchAqi(cityData.id, request, new AqiDataListener(wd));
        }

        wd.log("********************** Done Weather->UpdateAQI **********************");
        processNotifications(context);
        wd.updateWidgets();
        log("+++++++++++++ Over +++++++++++++++++");
    }

    public static void processNotifications(Context ctx)
    {
        // alerts and pollution status
        NotificationHelper nh = new NotificationHelper(ctx);
        Logger workerLogger = WidgetUtils.getWorkerLogger(ctx);
        Settings prefs = WidgetUtils.getPrefs(ctx);

        // Empties the four notification log entries so that each run starts with fresh logs.
        prefs.putString2("LOG_NOTIFICATIONS", "");
        prefs.putString2("LOG_SEVERE_CONDITIONS", "");
        prefs.putString2("LOG_GOVERNMENT_ALERTS", "");
        prefs.putString2("LOG_TOMORROWS_FORECAST", "");

        workerLogger.log("*** Processing notifications ***");

        // Takes its own controller from WidgetUtils rather than the caller's, and refreshes the
        // current location before listing the cities.
        WeatherController wd = WidgetUtils.getWidgetData(ctx);
        wd.updateCurrentLocation();

        for (LocationData currentCity: wd.getCities()) {
            String currentInfo = String.format("--> %s %s", currentCity.name, currentCity.isCurrent() ? "(current)" : "");
            workerLogger.log(currentInfo);

            Logger alertLogger = WidgetUtils.getWorkerLogger(nh.context);

            // Pollution check, only for locations on the check list
            SettingsFragment checker = new SettingsFragment(nh, nh.context);
            checker.log("Checking pollution for: " + currentCity.name);
            // Only cities for which hasAlert(..., 4, ...) is true get an AQI request. The listener
            // receives the level last stored under AQI_LEVEL_<id>, together with that key.
            if (!WidgetUtils.hasAlert(checker.context, 4, currentCity)) {
                checker.log(">>> Not on check list, skipping");
            } else {
                String levelKey = "AQI_LEVEL_" + currentCity.id;
                int storedLevel = checker.preferences.getInt(levelKey);
                AqiAlertListener2 listener = new AqiAlertListener2(checker, currentCity, storedLevel, levelKey);
                new PollutionIndexInfo(checker.context).fetchAqi(currentCity.id,
                        new AirQualityClient.AirQualityRequest(currentCity.latitude, currentCity.longitude), listener);
            }

            // Every city gets a weather request handled by WeatherAlertChecker, whether or not it
            // was checked for pollution.
            WidgetUtils.getWidgetData(nh.context).getWeather(currentCity, new WeatherAlertChecker(nh, currentCity, alertLogger));
        }

        workerLogger.log("*** Done with notifications ***");
    }

    /**
     * Writes under the PeriodicUpdates tag and silently drops messages while the static logger is
     * null.
     */
    public static void log(String message)
    {
        if (logger != null)
            logger.logWithTag("PeriodicUpdates", message);
    }

    public static Logger logger;
}
