/*
 * Robolectric tests that drive the app's scheduled, broadcast and pushed work end to end. They
 * check what reaches WorkManager's database, the app settings, the notification manager, home
 * screen widgets and the app server's inbox. Each test resets saved places and starts the local
 * services. A pass is triggered through runWork, which clears the WORKER_*_INFO entries and waits
 * until the workers write them again, so their return marks a finished pass. Places are chosen by
 * scanning longitudes for a forecast that meets a condition, and notifications are then picked by
 * channel and checked for title, text and the intent they open. Teardown waits for the app's
 * threads and restores the default time zone that localHour changes.
 */
package es.garlelor.weather;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.billing.PollutionIndexInfo;
import app.core.AirQualityClient;
import app.core.Settings;
import stubs.AppApi;
import stubs.StandIns;
import stubs.WeatherModel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background updates and notifications as the app runs them: WorkManager started by its manifest provider, the
 * workers run by WorkManager once the network is up, the boot and screen broadcasts, the foreground service and
 * Firebase pushes, on the stand-in services' forecasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdatesTest {

    /**
     * The application context. Broadcasts and services go through it, so shadowOf(context) can
     * list them afterwards.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The default TimeZone is JVM-wide. It is saved here so drainWorkers can undo localHour and
     * keep the change out of later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Settings prefs;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        // The routes stay at their default handlers, so the returned server is not kept.
        StandIns.start();
        prefs = WidgetUtils.getPrefs(context);
    }

    @After
    public void drainWorkers() throws Exception {
        TestPlaces.awaitThreads();
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper while the app's threads work, until done holds (or 60 s pass), then lets them end. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits first until the condition holds, then lets the remaining threads end, so the
        // caller reads settled state rather than a pass still writing.
        TestPlaces.waitFor(done);
        TestPlaces.awaitThreads();
    }

    /** The device's network is up and validated, the constraint the weather and AQI work waits for. */
    private void online() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // INTERNET plus VALIDATED marks the active network as usable. Without it the queued work,
        // which requires a CONNECTED network, does not run and the wait in runWork times out.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Schedules the work as the settings screen does and waits until WorkManager has run both workers' passes. */
    private void runWork() throws InterruptedException {
        // Both entries are emptied so the wait ends only once each worker has written a fresh one
        // in this pass; an entry left from an earlier pass would end it at once.
        prefs.putString2("WORKER_WEATHER_INFO", "");
        prefs.putString2("WORKER_AQI_INFO", "");
        // true forces the queued work to be replaced, as the interval test below shows.
        PeriodicUpdates.rescheduleAll(context, true);
        waitFor(() -> !prefs.getString("WORKER_WEATHER_INFO").isEmpty() && !prefs.getString("WORKER_AQI_INFO").isEmpty());
    }

    /**
     * Schedules one kind of work alone and waits until WorkManager has run its pass. (The weather and AQI passes run
     * the same notification checks; run at the same moment, both may post a notice before either marks it as sent.)
     */
    private void runWork(Workers.WorkerType type) throws InterruptedException {
        // The info entry for the type is cleared so the wait sees only this pass.
        String info = type == Workers.WorkerType.Weather ? "WORKER_WEATHER_INFO" : "WORKER_AQI_INFO";
        prefs.putString2(info, "");
        // Cancelling first means scheduleWork enqueues fresh work, which then runs once the
        // network is up.
        Workers.cancelWork(context, type);
        Workers.scheduleWork(context, type, 120);
        waitFor(() -> !prefs.getString(info).isEmpty());
    }

    private void runWeatherWork() throws InterruptedException {
        runWork(Workers.WorkerType.Weather);
    }

    private WorkSpec work(String tag) throws Exception {
        // Exactly one enqueued work per tag is expected, so a duplicate enqueue fails here.
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // Room refuses the main thread.
        return CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao()
                .getWorkSpec(infos.get(0).getId().toString())).get();
    }

    /** A WidgetNow placed on the home screen showing the place. */
    private int placeWidget(LocationData place) {
        // The widget id becomes the suffix of WIDGET_LOCATION_TO_SHOW-, which ties the widget to
        // the place.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetNow.class, R.layout.widget_loading);
        prefs.putString2("WIDGET_LOCATION_TO_SHOW-" + id, place.id);
        return id;
    }

    /** The widget was told to redraw: WidgetNow got an update broadcast with its id. */
    private boolean redrawn(int id) {
        // Scans every broadcast sent so far. It counts only an update aimed at WidgetNow whose id
        // array is exactly {id}, so a broadcast that lists several widgets does not match.
        for (Intent sent : shadowOf(context).getBroadcastIntents())
            if (sent.getComponent() != null && sent.getComponent().getClassName().equals(WidgetNow.class.getName())
                    && AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())
                    && Arrays.equals(new int[]{id}, sent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)))
                return true;
        return false;
    }

    /** A place at this latitude where the stand-in's hourly forecast, two hours ahead, holds the condition. */
    private static LocationData placeWhere(String name, double lat, Predicate<WeatherModel> holds) {
        // hour is now rounded down to the start of its UTC hour. For example, now = 7265 gives
        // hour = 7200, and the model is asked about 14400, two hours later.
        long now = System.currentTimeMillis() / 1000, hour = now - now % 3600;
        // Tries 719 longitudes, from -179.5 to 179.5 in steps of 0.5, and saves the first that
        // fits. Steps of 0.5 are exact in binary, so no drift builds up.
        for (double lon = -179.5; lon < 180; lon += 0.5)
            if (holds.test(new WeatherModel(lat, lon, hour + 2 * 3600L)))
                return TestPlaces.save(name, lat, lon);
        // Fails the test when no longitude at that latitude has the weather.
        throw new AssertionError("no place with that weather");
    }

    private List<Notification> notifications(String channel) {
        List<Notification> found = new ArrayList<>();
        // Filtering by channel id lets each test count only its own kind of notice.
        for (Notification n : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications())
            if (n.getChannelId().equals(channel))
                found.add(n);
        return found;
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static Intent opens(Notification n) {
        // The Intent saved inside the PendingIntent, used to check the action and the target
        // screen.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private void locatedAt(double lat, double lon) {
        // Permissions are granted before the location is set. The same fix is given to all three
        // providers, so the app finds it whichever provider it asks.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            shadowOf(locationManager).setLastKnownLocation(provider, here);
    }

    /** The device clock's zone set so that the local hour now is the given one. */
    private static void localHour(int hour) {
        // utc is the current UTC hour, and offset is the shift needed to reach the wanted hour,
        // reduced into -11..14. For example, hour 21 at utc 3 gives 18, then -6, and 3 - 6 wraps
        // to 21; hour 3 at utc 20 gives -17, then 7, and 20 + 7 wraps to 3.
        int utc = (int) (System.currentTimeMillis() / 3600000 % 24), offset = hour - utc;
        if (offset > 14)
            offset -= 24;
        if (offset < -11)
            offset += 24;
        // "%+03d" always writes a sign and two digits, so -6 gives "GMT-06:00" and 7 gives
        // "GMT+07:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void rescheduleAllEnqueuesWeatherAndAqiWorkWithTheIntervalSet() throws Exception {
        // WEATHER_REFRESH is in minutes. The AQI work runs 5 minutes slower, so 60 gives 65 and
        // 180 gives 185.
        prefs.putInt2("WEATHER_REFRESH", 60);
        PeriodicUpdates.rescheduleAll(context, true);
        assertEquals(TimeUnit.MINUTES.toMillis(60), work("es.garlelor.weather.worker.Weather").intervalDuration);
        assertEquals(TimeUnit.MINUTES.toMillis(65), work("es.garlelor.weather.worker.AQI").intervalDuration);
        // This CONNECTED requirement is why tests call online() before running the work.
        assertEquals(NetworkType.CONNECTED, work("es.garlelor.weather.worker.Weather").constraints.getRequiredNetworkType());

        // An interval change replaces the queued work; without force the queued work keeps its interval.
        prefs.putInt2("WEATHER_REFRESH", 180);
        // Without force, the queued work keeps its 60-minute interval despite the new setting of
        // 180.
        PeriodicUpdates.rescheduleAll(context, false);
        assertEquals(TimeUnit.MINUTES.toMillis(60), work("es.garlelor.weather.worker.Weather").intervalDuration);
        PeriodicUpdates.rescheduleAll(context, true);
        assertEquals(TimeUnit.MINUTES.toMillis(180), work("es.garlelor.weather.worker.Weather").intervalDuration);
        assertEquals(TimeUnit.MINUTES.toMillis(185), work("es.garlelor.weather.worker.AQI").intervalDuration);
    }

    @Test
    public void theMainScreenQueuesTheWorkOnAFreshInstallAndKeepsItOnTheNextStart() throws Exception {
        TestPlaces.save("Madrid", 40.4168, -3.7038);
        // The interval is read from fresh settings rather than written into the test, so it
        // follows the app's default.
        int minutes = prefs.getInt("WEATHER_REFRESH");
        Robolectric.buildActivity(ActivityMain.class).setup();
        WorkSpec weather = work("es.garlelor.weather.worker.Weather");
        assertEquals(TimeUnit.MINUTES.toMillis(minutes), weather.intervalDuration);
        assertEquals(TimeUnit.MINUTES.toMillis(minutes + 5), work("es.garlelor.weather.worker.AQI").intervalDuration);

        Robolectric.buildActivity(ActivityMain.class).setup();
        // The same id shows the second start kept the queued work instead of replacing it.
        assertEquals(weather.id, work("es.garlelor.weather.worker.Weather").id);
    }

    @Test
    public void theWorkersFetchTheForecastRedrawTheWidgetsAndLogTheirRuns() throws Exception {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        int widget = placeWidget(madrid);
        online();
        // online() comes first so the CONNECTED constraint lets both workers run.
        runWork();

        WeatherManager.Forecast forecast = WidgetUtils.getWidgetData(context).weatherManager.restoreForecast(madrid.id);
        assertNotNull(forecast);
        WeatherManager.ForecastItem now = forecast.getFirstItem();
        // The first item must hold the model's temperature at that item's own time, within 0.051.
        assertEquals(new WeatherModel(madrid.latitude, madrid.longitude, now.time.getTime() / 1000).temperature(), now.temperature, 0.051);
        // The widget is drawn again with the fetched forecast.
        View drawn = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
        // The widget text is compared with the item's own formatted text, so the check does not
        // depend on units or rounding.
        assertEquals(now.getTemperatureText(1, true), ((TextView) drawn.findViewById(R.id.w_current_temp)).getText().toString());
        // Reading the AQI back from the cache for Madrid's id and coordinates shows that the AQI
        // worker stored its result.
        AirQualityClient.AirQualityResult air = new PollutionIndexInfo(context)
                .loadCachedAqi(madrid.id, new AirQualityClient.AirQualityRequest(madrid.latitude, madrid.longitude));
        assertNotNull(air);
        assertTrue(air.aqi > 0);

        // The debug screen must list both workers' info strings and a notification log that names
        // the city.
        ActivityDebug debug = Robolectric.buildActivity(ActivityDebug.class).setup().get();
        String workers = ((TextView) debug.findViewById(R.id.debug_workers_info)).getText().toString();
        assertTrue(workers, workers.contains(prefs.getString("WORKER_WEATHER_INFO")));
        assertTrue(workers, workers.contains(prefs.getString("WORKER_AQI_INFO")));
        String logs = ((TextView) debug.findViewById(R.id.debug_notifications)).getText().toString();
        assertTrue(logs, logs.contains("Madrid"));
    }

    @Test
    public void severeConditionsNotifyOnlyTheSubscribedCity() throws Exception {
        Predicate<WeatherModel> heavySnow = w -> w.snow() && w.precipitation() >= 1 && w.precipitationProbability() >= 90;
        LocationData north = placeWhere("Norte", 70, heavySnow);
        // Otra sits at the same coordinates and so gets the same forecast. The single notice
        // therefore shows the check follows the alert list, not the weather.
        LocationData other = TestPlaces.save("Otra", north.latitude, north.longitude);
        // Only Norte is put on the alert list; Otra is not.
        WidgetUtils.updateAlertList(context, 1, 1, north);
        online();
        runWeatherWork();

        List<Notification> severe = notifications("SEVERE_WEATHER");
        assertEquals(1, severe.size());
        assertEquals(String.format(context.getString(R.string.severe_weather_title), north.getLabel(context)), title(severe.get(0)));
        // The text is compared without regard to case, since it may start with a capital.
        assertTrue(severe.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().toLowerCase().contains(context.getString(R.string.moderate_snow).toLowerCase()));
        // The action ends in the place id, so tapping the notice opens that city.
        assertEquals("es.garlelor.weather.widget-" + north.id, opens(severe.get(0)).getAction());
        assertEquals(ActivityMain.class.getName(), opens(severe.get(0)).getComponent().getClassName());
        // Makes sure the two saves got different ids; otherwise the single notice could not tell
        // the places apart.
        assertNotEquals(other.id, north.id);
    }

    @Test
    public void officialAlertsNotifyASubscribedCityOnce() throws Exception {
        // The stand-in issues a wind advisory for each of the next days whose gusts reach 13 m/s (and at 60 degrees
        // north no heat advisory).
        long now = System.currentTimeMillis() / 1000, day = now - now % 86400;
        LocationData windy = null;
        // The windy == null test in both loops stops the scan at the first hour that qualifies.
        for (double lon = -179.5; lon < 180 && windy == null; lon += 0.5)
            for (int h = 0; h < 48 && windy == null; h++)
                if (new WeatherModel(60, lon, day + h * 3600L).windGust() >= 13)
                    windy = TestPlaces.save("Ventosa", 60, lon);
        assertNotNull(windy);
        WidgetUtils.updateAlertList(context, 3, 1, windy);
        online();
        runWeatherWork();

        List<Notification> alerts = notifications("GOVERNMENT_ALERTS");
        assertEquals(1, alerts.size());
        assertEquals(String.format(context.getString(R.string.official_alert_title), windy.getLabel(context)), title(alerts.get(0)));
        assertTrue(alerts.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Gusts up to"));
        assertEquals("es.garlelor.weather.widget-" + windy.id, opens(alerts.get(0)).getAction());

        // The shown notices are cleared, yet the second pass posts none. This shows the app
        // remembers the alert was sent instead of looking at what is on screen.
        context.getSystemService(NotificationManager.class).cancelAll();
        runWeatherWork();
        assertEquals(0, notifications("GOVERNMENT_ALERTS").size());
    }

    @Test
    public void rainInTheComingHoursNotifiesASubscribedCityAndOpensItsScreen() throws Exception {
        // Rain and not snow, so the notice is for rain and the heavy snow rule does not apply.
        Predicate<WeatherModel> rain = w -> !w.snow() && w.precipitation() > 0 && w.precipitationProbability() >= 95;
        LocationData place = placeWhere("Lluvia", 10, rain);
        WidgetUtils.updateAlertList(context, 2, 1, place);
        online();
        runWeatherWork();

        List<Notification> coming = notifications("RAIN_SNOW");
        assertEquals(1, coming.size());
        assertEquals(String.format(context.getString(R.string.notify_for_snowrain), place.getLabel(context)), title(coming.get(0)));
        // Rain alone must not also raise a notice on the severe weather channel.
        assertEquals(0, notifications("SEVERE_WEATHER").size());

        // The screen is started with the notice's own intent and must switch to that place.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, opens(coming.get(0))).setup().get();
        waitFor(() -> activity.currentCity != null && activity.currentCity.id.equals(place.id));
    }

    @Test
    public void anAqiLevelChangeNotifiesASubscribedCity() throws Exception {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        LocationData other = TestPlaces.save("Getafe", 40.3057, -3.7329);
        WidgetUtils.updateAlertList(context, 4, 1, madrid);
        // 999 as the last level means any real reading is lower, so Madrid gets the better air
        // notice. Getafe keeping 999 afterwards shows that a city not on the list is neither
        // checked nor updated.
        prefs.putInt2("AQI_LEVEL_" + madrid.id, 999);
        prefs.putInt2("AQI_LEVEL_" + other.id, 999);
        online();
        runWork(Workers.WorkerType.AQI);

        List<Notification> aqi = notifications("AQI_ALERTS");
        assertEquals(1, aqi.size());
        assertEquals(String.format(context.getString(R.string.better_aqi_notification_title), madrid.getDisplayName(context)), title(aqi.get(0)));
        assertEquals("es.garlelor.weather.widget-" + madrid.id, opens(aqi.get(0)).getAction());
        int level = prefs.getInt("AQI_LEVEL_" + madrid.id);
        // The stored level is replaced by the reading, which lies strictly between 0 and 999.
        assertTrue(level > 0 && level < 999);
        assertTrue(aqi.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(String.valueOf(level)));
        assertEquals(999, prefs.getInt("AQI_LEVEL_" + other.id));

        // Worse than the last reading: the bad air notice takes the city's place.
        prefs.putInt2("AQI_LEVEL_" + madrid.id, 1);
        runWork(Workers.WorkerType.AQI);
        aqi = notifications("AQI_ALERTS");
        assertEquals(1, aqi.size());
        assertEquals(String.format(context.getString(R.string.bad_aqi_notification_title), madrid.getDisplayName(context)), title(aqi.get(0)));
        // The reading has not changed between the two passes, so the stored level is the same one
        // again.
        assertEquals(level, prefs.getInt("AQI_LEVEL_" + madrid.id));
    }

    @Test
    public void theDayAheadForecastNotifiesOnceInItsWindow() throws Exception {
        // A known device location gives the app a current place to forecast for.
        locatedAt(40.4168, -3.7038);
        online();
        // At local hour 3 no forecast notice is due. At 21 one is, and after cancelAll a further
        // pass in the same window posts no second one.
        localHour(3);
        runWeatherWork();
        assertEquals(0, notifications("WEATHER_FORECASTS").size());

        localHour(21);
        runWeatherWork();
        List<Notification> forecasts = notifications("WEATHER_FORECASTS");
        assertEquals(1, forecasts.size());
        LocationData current = LocationData.loadCurrent(context);
        assertEquals(String.format(context.getString(R.string.notify_tomorrow_fc_title), current.getDisplayName(context)), title(forecasts.get(0)));
        // The action names the tomorrow view of the current place.
        assertEquals("es.garlelor.weather.tomorrow-current", opens(forecasts.get(0)).getAction());

        context.getSystemService(NotificationManager.class).cancelAll();
        runWeatherWork();
        assertEquals(0, notifications("WEATHER_FORECASTS").size());
    }

    @Test
    public void theNoonForecastGivesTheHumidity() throws Exception {
        locatedAt(40.4168, -3.7038);
        online();
        // At local hour 13 the notice text must include the humidity of the current item,
        // formatted as the humidity string, ": ", the value and "%.".
        localHour(13);
        runWeatherWork();
        WeatherManager.ForecastItem now = WidgetUtils.getWidgetData(context).weatherManager.restoreForecast("current").getFirstItem();
        String text = notifications("WEATHER_FORECASTS").get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains(context.getString(R.string.humidity) + ": " + now.humidity + "%."));
    }

    @Test
    public void anEveningForecastWithoutTomorrowStillRunsTheSevereChecks() throws Exception {
        localHour(21);
        // A hand-built forecast with only a current item and one day item, passed straight to the
        // checker. No forecast notice is expected, yet the severe weather log must still be
        // written.
        WeatherManager.Forecast forecast = new WeatherManager.Forecast(new Date());
        forecast.dailyItems.add(new WeatherManager.ForecastItem(null, forecast, WeatherManager.ForecastItem.TimeGranularity.current));
        forecast.dailyItems.add(new WeatherManager.ForecastItem(null, forecast, WeatherManager.ForecastItem.TimeGranularity.day));
        new WeatherAlertChecker(new NotificationHelper(context), LocationData.loadCurrent(context), WidgetUtils.getLogger()).onForecast(forecast);
        assertEquals(0, notifications("WEATHER_FORECASTS").size());
        assertTrue(prefs.getString("LOG_SEVERE_CONDITIONS").contains("not enabled"));
    }

    @Test
    public void bootReschedulesAndScreenOnInBatterySaverRunsTheForegroundUpdate() throws Exception {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        int widget = placeWidget(madrid);
        // Boot must queue both works and redraw the widget.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcasts to their receivers.
        shadowOf(getMainLooper()).idle();
        work("es.garlelor.weather.worker.Weather");
        work("es.garlelor.weather.worker.AQI");
        assertTrue(redrawn(widget));
        // Cleared so that the later redraw check sees only broadcasts from the service run.
        shadowOf(context).clearBroadcastIntents();

        // With power saving on, the screen coming on starts ForegroundUpdateService.
        shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(ForegroundUpdateService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records a started service, so the service is built and its start
        // command run here, with flags 0 and start id 1.
        Robolectric.buildService(ForegroundUpdateService.class, started).create().startCommand(0, 1);
        // LAST_RUN_STAMP is written when the foreground run finishes.
        waitFor(() -> prefs.getLong("LAST_RUN_STAMP") > 0);
        assertNotNull(WidgetUtils.getWidgetData(context).weatherManager.restoreForecast(madrid.id));
        assertTrue(redrawn(widget));

        // Within the refresh interval the screen coming on starts no other update.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
        // null means no service was started.
        assertEquals(null, shadowOf(context).getNextStartedService());
    }

    @Test
    public void theAlarmReceiverQueuesItsJobAndArmsTheNextAlarm() throws Exception {
        // With a 60-minute refresh the next alarm must fall 55 minutes ahead, 5 minutes before the
        // interval.
        prefs.putInt2("WEATHER_REFRESH", 60);
        long before = System.currentTimeMillis();
        // The broadcast is sent explicitly to the receiver class with the AQI action.
        context.sendBroadcast(new Intent("es.garlelor.weather.PERIODIC_UPDATE_AQI").setClass(context, PeriodicUpdates.PeriodicUpdatesReceiver.class));
        shadowOf(getMainLooper()).idle();

        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(6970);
        assertEquals(PeriodicUpdates.PeriodicUpdateOfAQI.class.getName(), job.getService().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals("es.garlelor.weather.PERIODIC_UPDATE_AQI", shadowOf(alarm.operation).getSavedIntent().getAction());
        // Measured from before the broadcast, which allows up to a minute for the test itself to
        // run.
        long ahead = alarm.getTriggerAtMs() - before;
        assertTrue(ahead >= TimeUnit.MINUTES.toMillis(55) && ahead < TimeUnit.MINUTES.toMillis(56));
    }

    @Test
    public void aPushIsNotifiedAndANewTokenReachesTheAppServer() throws Exception {
        // A messaging event without extras must post one general notice titled FBNotifyIncoming
        // that opens the main screen.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(context, FBMessaging.class);
        Robolectric.buildService(FBMessaging.class, event).create().startCommand(0, 1);
        List<Notification> general = notifications("GENERAL_NOTIFICATIONS");
        assertEquals(1, general.size());
        assertEquals("FBNotifyIncoming", title(general.get(0)));
        assertEquals(ActivityMain.class.getName(), opens(general.get(0)).getComponent().getClassName());

        // Cleared so the check sees only the registration that follows.
        AppApi.received.clear();
        // A copy of the event with a token extra, started with start id 2.
        Robolectric.buildService(FBMessaging.class, new Intent(event).putExtra("token", "token-1")).create().startCommand(0, 2);
        // The registration is posted on another thread, hence the wait.
        waitFor(() -> !AppApi.received.isEmpty());
        Map<String, String> told = AppApi.received.get(0);
        assertEquals("register", told.get("command"));
        assertEquals("token-1", told.get("token"));
        assertEquals("es.garlelor.weather", told.get("app"));
        assertEquals("44", told.get("version"));
        // The new token must also be kept in the settings under TOKEN_ID.
        assertEquals("token-1", prefs.getString("TOKEN_ID"));
    }
}
