/*
 * Drives the settings, compare, browser, text viewer and debug screens through Robolectric, mostly
 * by opening them from the main screen's buttons as a user would. Each test gets an empty app
 * state, with the server from StandIns and Madrid saved. The open and back helpers give the
 * lifecycle order the app relies on: a screen saves its choices when it pauses, and the main
 * screen applies them when it resumes. Checks read the stored preferences, the widget data cache,
 * WorkManager's queued work and the views that result. waitFor runs the main looper so that the
 * worker threads' posted results reach the views.
 */
package es.garlelor.weather;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StandInServer;
import stubs.StandIns;
import stubs.TomorrowIo;

import static es.garlelor.weather.TestPlaces.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, compare, browser and debug screens, opened from where the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The same application object the app's singletons are built on, so preferences and widget
     * data read here are the ones the screens wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LocationData madrid;

    @Before
    public void freshApp() throws Exception {
        // Must run before the server starts and Madrid is saved, so that the place goes into
        // freshly created preferences rather than a previous test's.
        TestPlaces.reset();
        server = StandIns.start();
        madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    /** The screens' worker threads post to the main looper: they finish within their own test. */
    @After
    public void drainWorkers() throws InterruptedException {
        // Fails the test if workers are still alive after waitFor's time limit, instead of letting
        // them post into the next test.
        waitFor(TestPlaces::workersDone);
    }

    private static ActivityController<ActivityMain> startMain(String cityId) throws InterruptedException {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        // The screen is ready only when it shows the requested city and its progress bar is gone;
        // checking only the city could catch a forecast still loading.
        waitFor(() -> main.get().currentCity != null && main.get().currentCity.id.equals(cityId)
                && main.get().progress.getVisibility() == View.GONE);
        return main;
    }

    /** Taps the main screen's view and opens the screen it starts. */
    private static <T extends android.app.Activity> ActivityController<T> open(ActivityMain main, int button, Class<T> screen) {
        // Without this, getNextStartedActivity could return an intent left over from an earlier
        // click rather than the one this click starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the button started some other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Passing the captured intent gives the screen the same extras it would get on a device.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Leaves a screen as Back does, and shows the main screen again. */
    private static void back(ActivityController<?> screen, ActivityController<ActivityMain> main) throws InterruptedException {
        // Pause must come first: the screens write their settings in onPause, before they are
        // destroyed.
        screen.pause().stop().destroy();
        // The pause and resume pair makes the main screen reapply changed settings and reload, as
        // happens when it comes back to the front.
        main.pause().resume();
        waitFor(() -> main.get().progress.getVisibility() == View.GONE);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The interval, in minutes, of each of the type's work waiting to run. */
    private List<Long> scheduled(Workers.WorkerType type) throws Exception {
        List<Long> minutes = new ArrayList<>();
        // Only ENQUEUED work counts, so work that was cancelled or replaced after a reschedule is
        // left out.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(Workers.workerTags.get(type)).get())
            if (info.getState() == WorkInfo.State.ENQUEUED)
                // Room refuses the main thread.
                minutes.add(CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context).getWorkDatabase()
                        .workSpecDao().getWorkSpec(info.getId().toString()).intervalDuration / 60000).join());
        // intervalDuration is in milliseconds, so 7,200,000 becomes 120 minutes.
        return minutes;
    }

    @Test
    public void theIntervalIsSavedAtLeastTheMinimumAndTheWorkRescheduled() throws Exception {
        ActivityController<ActivityMain> main = startMain(madrid.id);
        ActivityController<ActivityConfig> config = open(main.get(), R.id.btn_settings, ActivityConfig.class);
        View screen = config.get().getWindow().getDecorView();
        View warning = config.get().findViewById(R.id.too_small_interval);
        // Starts from the default two-hour interval, which is at least the minimum, so no warning
        // is shown.
        assertEquals("2 hours", text(screen, R.id.expire_interval));
        assertEquals(View.GONE, warning.getVisibility());

        // The plus and minus buttons are found by tag because they have no ids.
        screen.findViewWithTag("dec_data").performClick();
        assertEquals("1 hour", text(screen, R.id.expire_interval));
        // One hour is below the minimum: the screen shows the value along with the warning.
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Pausing is what saves the interval, so the preference and the schedule are checked right
        // after it.
        config.pause();
        // Although the screen shows one hour, the stored value is 120 minutes: what is saved is
        // raised to the minimum.
        assertEquals(120, WidgetUtils.getPrefs(context).getInt("WEATHER_REFRESH"));
        assertEquals(List.of(120L), scheduled(Workers.WorkerType.Weather));
        // The AQI work is queued five minutes after the weather work's interval, both here and at
        // 180.
        assertEquals(List.of(125L), scheduled(Workers.WorkerType.AQI));

        // Resume comes before the next clicks, matching a screen that returns to the front.
        config.resume();
        screen.findViewWithTag("inc_data").performClick();
        screen.findViewWithTag("inc_data").performClick();
        // Two increments from the shown one hour give three hours, which is above the minimum, so
        // the warning goes away.
        assertEquals("3 hours", text(screen, R.id.expire_interval));
        assertEquals(View.GONE, warning.getVisibility());
        // Leaving through back both saves the interval and reschedules, as the pause above did.
        back(config, main);
        assertEquals(180, WidgetUtils.getPrefs(context).getInt("WEATHER_REFRESH"));
        assertEquals(List.of(180L), scheduled(Workers.WorkerType.Weather));
        assertEquals(List.of(185L), scheduled(Workers.WorkerType.AQI));
    }

    @Test
    public void imperialUnitsAreSavedAndTheMainScreenShowsFahrenheit() throws Exception {
        ActivityController<ActivityMain> main = startMain(madrid.id);
        // The temperature the main screen shows comes from the first item of the cached forecast
        // for the city.
        WeatherManager.ForecastItem now = WidgetUtils.getWidgetData(context).weatherCache.get(madrid.id).getFirstItem();
        int celsius = now.temperature.intValue();
        assertEquals(celsius + "°", text(main.get().cityContainer, R.id.c_degree_now));

        ActivityController<ActivityConfig> config = open(main.get(), R.id.btn_settings, ActivityConfig.class);
        config.get().findViewById(R.id.rb_imperial).performClick();
        back(config, main);

        assertEquals("imperial", WidgetUtils.getPrefs(context).getString("UNITS"));
        // Integer arithmetic as in the app: 21 °C gives 21 * 9 / 5 + 32 = 69, the fraction
        // dropped.
        assertEquals((celsius * 9 / 5 + 32) + "°", text(main.get().cityContainer, R.id.c_degree_now));
    }

    @Test
    public void anotherProviderClearsTheCacheAndAnswersTheNextForecast() throws Exception {
        AtomicInteger tomorrow = new AtomicInteger();
        // Counts the calls to tomorrow.io and still answers them with the normal handler.
        server.route("api.tomorrow.io", exchange -> {
            tomorrow.incrementAndGet();
            TomorrowIo.handle(exchange);
        });
        try {
            ActivityController<ActivityMain> main = startMain(madrid.id);
            // The main screen's first forecast came from the default provider, so tomorrow.io has
            // not been called yet.
            assertEquals(0, tomorrow.get());
            ActivityController<ActivityConfig> config = open(main.get(), R.id.btn_settings, ActivityConfig.class);
            assertEquals(View.VISIBLE, config.get().findViewById(R.id.weather_provider_section).getVisibility());

            config.get().findViewById(R.id.rb_climacell).performClick();
            // Pausing stores the provider, empties the forecast cache and replaces the manager's
            // provider, all three checked below.
            config.pause();
            assertEquals("ClimaCell", WidgetUtils.getPrefs(context).getString("WEATHER_PROVIDER"));
            assertTrue(WidgetUtils.getWidgetData(context).weatherCache.isEmpty());
            assertTrue(WidgetUtils.getWidgetData(context).weatherManager.provider instanceof ClimaCellProvider);

            back(config, main);
            // Back with an empty cache makes the main screen fetch again, and that request goes to
            // tomorrow.io.
            assertTrue(tomorrow.get() > 0);
            assertNotNull(WidgetUtils.getWidgetData(context).weatherCache.get(madrid.id));
        } finally {
            // Puts back the handler that does not count, even when an assertion above fails.
            server.route("api.tomorrow.io", TomorrowIo::handle);
        }
    }

    @Test
    public void theAqiSwitchIsStoredAndTheMainScreensCardFollowsIt() throws Exception {
        ActivityController<ActivityMain> main = startMain(madrid.id);
        ActivityController<ActivityConfig> config = open(main.get(), R.id.btn_settings, ActivityConfig.class);
        // The AQI switch starts on, so the first tap stores 0 and the second stores 1 again.
        config.get().findViewById(R.id.chk_enable_aqi).performClick();
        back(config, main);
        assertEquals(0, WidgetUtils.getPrefs(context).getInt("ENABLE_AQI"));
        // While AQI is off, the main screen has no AQI card view at all.
        assertNull(main.get().findViewById(R.id.c_aqi_index));

        config = open(main.get(), R.id.btn_settings, ActivityConfig.class);
        config.get().findViewById(R.id.chk_enable_aqi).performClick();
        back(config, main);
        assertEquals(1, WidgetUtils.getPrefs(context).getInt("ENABLE_AQI"));
        // The card is built again by a worker thread, so the test waits for the view and for the
        // container three levels up to become visible.
        waitFor(() -> main.get().findViewById(R.id.c_aqi_index) != null
                && ((View) main.get().findViewById(R.id.c_aqi_index).getParent().getParent().getParent()).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theIconPackLinksAndSystemSettingsDoWhatTheySay() throws Exception {
        // A folder named flat under the cache's icn directory is enough for the screen to list a
        // downloaded pack of that name.
        new File(WidgetUtils.getCacheDir(context) + "/icn/flat").mkdirs();
        WidgetUtils.iconSet = new IconPackResources(context, "default");
        ActivityController<ActivityConfig> controller = Robolectric.buildActivity(ActivityConfig.class).setup();
        ActivityConfig config = controller.get();
        // The default pack and the downloaded one; nothing is bought, so the downloaded one is marked unavailable.
        ViewGroup packs = config.findViewById(R.id.rg_icons);
        assertEquals(2, packs.getChildCount());
        RadioButton standard = packs.getChildAt(0).findViewById(R.id.rb_icon_pack);
        assertTrue(standard.isChecked());
        assertEquals(View.VISIBLE, packs.getChildAt(1).findViewById(R.id.pack_temp_unavailable).getVisibility());
        // The packs act as one radio group, so picking the second pack unchecks the default one.
        packs.getChildAt(1).findViewById(R.id.rb_icon_pack).performClick();
        assertFalse(standard.isChecked());
        config.findViewById(R.id.chk_enable_sensorcommunity).performClick();
        controller.pause();
        assertEquals("flat", WidgetUtils.getPrefs(context).getString("ICONS"));
        // Saving another pack drops the loaded icon set, so that the next use loads the chosen
        // one.
        assertNull(WidgetUtils.iconSet);
        assertEquals(0, WidgetUtils.getPrefs(context).getInt("ENABLE_SENSOR_COMMUNITY"));
        controller.resume();

        ArrayList<View> links = new ArrayList<>();
        // More than one view can contain the text; the last one found is the link that gets
        // tapped.
        config.getWindow().getDecorView().findViewsWithText(links, "sensor.community", View.FIND_VIEWS_WITH_TEXT);
        shadowOf(config).clearNextStartedActivities();
        links.get(links.size() - 1).performClick();
        assertEquals("https://sensor.community", shadowOf(config).getNextStartedActivity().getDataString());
        // Each later button is checked through getNextStartedActivity, which also takes that
        // intent out of the queue for the following check.
        config.findViewById(R.id.btn_configure_notifications).performClick();
        Intent notifications = shadowOf(config).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals(context.getPackageName(), notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
        config.findViewById(R.id.btn_icons_manager).performClick();
        assertEquals(ActivityIcons.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, config.findViewById(R.id.background_location_permit).getVisibility());
        config.findViewById(R.id.btn_how_we_use_location).performClick();
        assertEquals(ActivityLocationUse.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
        config.findViewById(R.id.btn_allow_background_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper, and that includes the permission
        // request.
        shadowOf(getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(config).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void compareListsEverySavedCityWithItsDays() throws Exception {
        TestPlaces.save("Lisboa", 38.7223, -9.1393);
        // The saved cities are kept in a set: the first tab is either of them.
        List<LocationData> saved = LocationData.loadAll(context);
        ActivityController<ActivityMain> main = startMain(saved.get(0).id);
        // Taps the second tab, so compare is opened while the second city is the current one.
        main.get().cityTabs.getChildAt(1).performClick();
        waitFor(() -> main.get().currentCity.id.equals(saved.get(1).id) && main.get().progress.getVisibility() == View.GONE);
        // Paris is saved after the main screen loaded: it has no cached forecast yet.
        TestPlaces.save("Paris", 48.8566, 2.3522);

        ActivityCompare compare = open(main.get(), R.id.btn_compare, ActivityCompare.class).get();
        ViewGroup now = compare.findViewById(R.id.compare_now_container);
        ViewGroup days = compare.findViewById(R.id.compare_forecast_data);
        // There are two columns, not three, because Paris has no forecast; the waiting covers the
        // columns being added on the main looper after the workers finish.
        waitFor(() -> now.getChildCount() == 2 && days.getChildCount() == 2);

        WeatherManager weather = WidgetUtils.getWidgetData(context).weatherManager;
        // Compare lists the cities in the saved order, Paris (no forecast) left out.
        List<LocationData> cities = LocationData.loadAll(context);
        cities.removeIf(city -> city.name.equals("Paris"));
        ViewGroup labels = compare.findViewById(R.id.compare_forecast_icons);
        for (int c = 0; c < cities.size(); c++) {
            // The expected values are read from the provider's stored forecast, the same data the
            // screen used.
            WeatherManager.Forecast forecast = weather.restoreForecast(cities.get(c).id);
            ViewGroup nowColumn = (ViewGroup) now.getChildAt(c);
            assertEquals(cities.get(c).name, text(nowColumn, R.id.compare_forecast_header_txt));
            // The now column shows the first item's temperature text, made with the same arguments
            // the screen uses.
            assertEquals(forecast.getFirstItem().getTemperatureText(1, true), text(nowColumn, R.id.compare_forecast_data_temp));
            assertEquals(forecast.getFirstItem().condition.getTextOrEmpty(), text(nowColumn, R.id.compare_forecast_data_condition));

            ViewGroup column = (ViewGroup) days.getChildAt(c);
            List<WeatherManager.ForecastItem> items = forecast.getDailyItems();
            assertFalse(items.isEmpty());
            // Each day column holds one header row and then one row per daily item, and the row
            // labels column has the same count.
            assertEquals(1 + items.size(), column.getChildCount());
            assertEquals(1 + items.size(), labels.getChildCount());
            assertEquals(cities.get(c).name, text(column.getChildAt(0), R.id.compare_forecast_header_txt));
            for (int d = 0; d < items.size(); d++) {
                WeatherManager.ForecastItem day = items.get(d);
                View row = column.getChildAt(1 + d);
                // A day row shows two temperature texts of the same item, joined by " / ".
                assertEquals(day.getTemperatureText(2, true) + " / " + day.getTemperatureText(3, true), text(row, R.id.compare_forecast_data_temp));
                assertEquals(day.condition.getTextOrEmpty(), text(row, R.id.compare_forecast_data_condition));
                assertNotNull(((android.widget.ImageView) row.findViewById(R.id.compare_forecast_data_icon)).getDrawable());
            }
        }
    }

    @Test
    public void compareOpensWithNoSavedCity() throws Exception {
        // The list of saved places is emptied after the reset, so compare starts with no city at
        // all.
        TestPlaces.reset();
        WidgetUtils.getPrefs(context).putStringList("LOCATIONS_LIST", new ArrayList<>());
        ActivityCompare compare = Robolectric.buildActivity(ActivityCompare.class).setup().get();
        // Waits for any loader threads to end so that a late result could not add columns after
        // the checks.
        TestPlaces.awaitThreads();
        assertEquals(0, ((ViewGroup) compare.findViewById(R.id.compare_now_container)).getChildCount());
        assertEquals(0, ((ViewGroup) compare.findViewById(R.id.compare_forecast_data)).getChildCount());
    }

    @Test
    public void theBrowserStoresDontShowAgainUnderTheKeyItIsGiven() {
        // The screen takes both the URL to load and the preference key its checkbox writes from
        // the intent extras.
        Intent intent = new Intent(context, ActivityBrowser.class)
                .putExtra("url", "https://weatherapp.example/faq").putExtra("DoNotShowAgainKey", "FAQ_SEEN");
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class, intent).setup().get();
        assertEquals("https://weatherapp.example/faq", shadowOf(browser.webView).getLastLoadedUrl());

        // Each tap flips the value stored under the given key between 1 and 0.
        browser.findViewById(R.id.chk_dont_show_again).performClick();
        assertEquals(1, WidgetUtils.getPrefs(context).getInt("FAQ_SEEN"));
        browser.findViewById(R.id.chk_dont_show_again).performClick();
        assertEquals(0, WidgetUtils.getPrefs(context).getInt("FAQ_SEEN"));
        browser.findViewById(R.id.close).performClick();
        // The close button finishes the screen.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theTextViewerShowsTheTextItIsGiven() {
        Intent intent = new Intent(context, ActivityTextViewer.class).putExtra(Intent.EXTRA_TEXT, "Terms of use");
        ActivityTextViewer viewer = Robolectric.buildActivity(ActivityTextViewer.class, intent).setup().get();
        assertEquals("Terms of use", text(viewer.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void theDebugScreenShowsTheCountedApiKey() throws Exception {
        // Loading the main screen runs the Sensor.community card, which writes its run log to
        // RUNLOG_SC.
        startMain(madrid.id);
        // The main screen's Sensor.community card leaves its run log.
        waitFor(() -> !WidgetUtils.getPrefs(context).getString("RUNLOG_SC").isEmpty());
        ActivityDebug debug = Robolectric.buildActivity(ActivityDebug.class).setup().get();
        assertEquals(WidgetUtils.getPrefs(context).getString("RUNLOG_SC"), text(debug.getWindow().getDecorView(), R.id.debug_sc));
        String apis = text(debug.getWindow().getDecorView(), R.id.debug_apis);
        // Exactly one of the two OpenWeather keys shows a single use; which one served the request
        // is not fixed, and the XOR fails if both show a use or neither does.
        assertTrue(apis, apis.contains("owm-key-1 [OpenWeather] used: 1") ^ apis.contains("owm-key-2 [OpenWeather] used: 1"));
        assertTrue(apis, apis.contains("[ClimaCell] used: 0"));
    }
}
