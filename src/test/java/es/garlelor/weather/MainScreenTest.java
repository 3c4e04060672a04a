/*
 * Robolectric tests drive ActivityMain against the local server from StandIns.start(), with places
 * saved through TestPlaces before each test. Each test builds the screen and polls with waitFor
 * until background work has posted its results, such as a current city, a hidden progress bar or
 * filled rows. It then compares the views with the cached forecast, the saved preferences, the
 * latest dialog or toast, or the next activity started. Tests that reroute the OpenWeather host
 * put OpenWeather::handle back in finally, so the normal handler returns even when an assertion
 * fails.
 */
package es.garlelor.weather;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.OpenWeather;
import stubs.StandInServer;
import stubs.StandIns;
import stubs.WeatherModel;
import text.TextFormatter;

import static es.garlelor.weather.TestPlaces.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The Robolectric application, the same context that WidgetUtils is given to read preferences,
     * caches and alerts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LocationData madrid, lisboa;

    @Before
    public void freshApp() throws Exception {
        // Clearing comes first, then the server starts, then Madrid is saved, so every test begins
        // with exactly one saved city whose id the assertions can use.
        TestPlaces.reset();
        server = StandIns.start();
        madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    /** The screen's worker threads post to the main looper: they finish within their own test. */
    @After
    public void drainWorkers() throws InterruptedException {
        waitFor(TestPlaces::workersDone);
    }

    /**
     * A null intent is a plain launch. setup() runs create, start and resume, but the city is
     * picked on a worker thread, so this polls until currentCity carries the expected id before
     * handing the activity back.
     */
    private static ActivityMain start(Intent intent, String cityId) throws InterruptedException {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        waitFor(() -> activity.currentCity != null && activity.currentCity.id.equals(cityId));
        return activity;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the view has no child with that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The labels are in child order, so indexOf on the result gives the child index to click.
     */
    private static List<String> tabs(ActivityMain activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.cityTabs.getChildCount(); i++)
            names.add(((TextView) activity.cityTabs.getChildAt(i)).getText().toString());
        return names;
    }

    @Test
    public void showsTheCitysWeatherAndForecastRowsFromTheService() throws Exception {
        ActivityMain activity = start(null, madrid.id);
        // The forecast keeps the hours in hourlyItems and now plus the days in dailyItems.
        WeatherManager.Forecast forecast = WidgetUtils.getWidgetData(context).weatherCache.get(madrid.id);
        ViewGroup hours = activity.findViewById(R.id.forecast_hourly_container);
        ViewGroup days = activity.findViewById(R.id.forecast_days_container);
        // Waits until there is one hourly row per hourlyItems entry and at least six day rows,
        // because the rows are added after the data arrives.
        waitFor(() -> hours.getChildCount() == forecast.hourlyItems.size() && days.getChildCount() >= 6);

        WeatherManager.ForecastItem now = forecast.getFirstItem();
        // WeatherModel is given the item's time in seconds. The tolerance of 0.051 is just over
        // half a tenth of a degree, so a value rounded to one decimal still passes.
        assertEquals(new WeatherModel(madrid.latitude, madrid.longitude, now.time.getTime() / 1000).temperature(), now.temperature, 0.051);
        assertEquals(now.getTemperatureText(1, true), text(activity.cityContainer, R.id.c_degree_now));
        assertEquals(TextFormatter.capitalize(now.condition.getTextOrEmpty()), text(activity.cityContainer, R.id.c_condition_text));
        assertEquals(now.humidity + "%", text(activity.cityContainer, R.id.c_humidity));
        for (int i = 0; i < hours.getChildCount(); i++) {
            WeatherManager.ForecastItem hour = forecast.hourlyItems.get(i);
            assertEquals(new WeatherModel(madrid.latitude, madrid.longitude, hour.time.getTime() / 1000).temperature(), hour.temperature, 0.051);
            assertEquals(hour.getTemperatureText(1, true), text(hours.getChildAt(i), R.id.fc_hourly_temp));
        }
        // The day rows end with the forecast's next-to-last day.
        int first = forecast.dailyItems.size() - 1 - days.getChildCount();
        for (int i = 0; i < days.getChildCount(); i++) {
            WeatherManager.ForecastItem day = forecast.dailyItems.get(first + i);
            assertEquals(day.getTemperatureText(3, true), text(days.getChildAt(i), R.id.fc_temp_max));
            assertEquals(day.getTemperatureText(2, true), text(days.getChildAt(i), R.id.fc_temp_min));
        }
    }

    @Test
    public void aFailingServiceShowsTheErrorState() throws Exception {
        // Every OpenWeather request now gets a 500 response, so the forecast download fails.
        server.route("api.openweathermap.org", exchange -> StandInServer.reply(exchange, 500, "text/plain", "down"));
        try {
            ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
            waitFor(() -> activity.noConnection.getVisibility() == View.VISIBLE);

            assertEquals(View.GONE, activity.progress.getVisibility());
            assertEquals(View.GONE, activity.cityContainer.getVisibility());
            assertEquals(context.getString(R.string.no_connection), activity.noConnection.getText().toString());
            // The toast text is compared exactly, so any change to the error wording breaks this
            // test.
            assertEquals("Error on GetWeather: Error downloading", ShadowToast.getTextOfLatestToast());
        } finally {
            server.route("api.openweathermap.org", OpenWeather::handle);
        }
    }

    @Test
    public void removingACityAfterConfirmingDropsItFromTabsAndList() throws Exception {
        lisboa = TestPlaces.save("Lisboa", 38.7223, -9.1393);
        // The screen opens on whichever city getFirstCity reports, and the test then switches to
        // Lisboa by its tab.
        ActivityMain activity = start(null, WidgetUtils.getWidgetData(context).getFirstCity().id);
        activity.cityTabs.getChildAt(tabs(activity).indexOf("Lisboa")).performClick();
        waitFor(() -> activity.currentCity.id.equals(lisboa.id));

        activity.findViewById(R.id.btn_remove_city).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.currentCity.id.equals(madrid.id));

        assertEquals(List.of("Madrid"), tabs(activity));
        // The city list is kept under LOCATIONS_LIST; after removal one entry is left, and it
        // holds Madrid's id.
        List<String> saved = WidgetUtils.getPrefs(context).getStringList("LOCATIONS_LIST");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).contains(madrid.id));
    }

    @Test
    public void eachAlertSwitchStoresAndClearsTheCity() throws Exception {
        ActivityMain activity = start(null, madrid.id);
        // The ids are ordered by alert level, so level n uses switches[n - 1].
        int[] switches = {R.id.chk_severe_conditions_alert, R.id.chk_forthcoming_rain, R.id.chk_offical_alerts, R.id.chk_aqi_alert};
        for (int level = 1; level <= 4; level++) {
            View box = activity.findViewById(switches[level - 1]);
            // The first click must store the alert for this level and city, and the second must
            // clear it; each level is checked on its own.
            box.performClick();
            assertTrue("level " + level, WidgetUtils.hasAlert(context, level, madrid));
            box.performClick();
            assertFalse("level " + level, WidgetUtils.hasAlert(context, level, madrid));
        }
    }

    @Test
    public void aWidgetsActionOpensItsCityAndTheChosenTabStaysOnReturn() throws Exception {
        lisboa = TestPlaces.save("Lisboa", 38.7223, -9.1393);
        // As on a phone: the location is allowed, so the device location arrives while the widget's city shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        paris.setTime(System.currentTimeMillis());
        // Paris is the device location, so the screen ends up with three tabs: the two saved
        // cities and one for the device.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);

        // The widget action ends with the city id, which makes the screen open on Madrid and not
        // on the first tab.
        Intent widget = new Intent(context, ActivityMain.class).setAction("es.garlelor.weather.widget-" + madrid.id);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, widget).setup();
        ActivityMain activity = controller.get();
        // Waits for all three tabs and for loading to finish, so the later device location cannot
        // still change the current city.
        waitFor(() -> activity.cityTabs.getChildCount() == 3 && activity.progress.getVisibility() == View.GONE);
        assertEquals(madrid.id, activity.currentCity.id);

        activity.cityTabs.getChildAt(tabs(activity).indexOf("Lisboa")).performClick();
        waitFor(() -> activity.currentCity.id.equals(lisboa.id));
        // A pause and resume must keep the tab the user chose, not go back to the widget's city.
        controller.pause().resume();
        waitFor(() -> activity.progress.getVisibility() == View.GONE);
        assertEquals(lisboa.id, activity.currentCity.id);
    }

    @Test
    public void theDebugScreenOpensOnTheTapAfterTheEleventh() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Drops anything started during setup, so the checks below see only starts caused by the
        // taps.
        shadowOf(activity).clearNextStartedActivities();
        for (int i = 0; i < 11; i++)
            activity.findViewById(R.id.app_title).performClick();
        // Eleven taps start nothing; the twelfth tap opens ActivityDebug.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.app_title).performClick();
        assertEquals(ActivityDebug.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshAsksTheServiceAgain() throws Exception {
        // The handler runs on the server's thread, so an atomic counter carries the count back to
        // the test thread.
        AtomicInteger requests = new AtomicInteger();
        server.route("api.openweathermap.org", exchange -> {
            requests.incrementAndGet();
            OpenWeather.handle(exchange);
        });
        try {
            ActivityMain activity = start(null, madrid.id);
            activity.findViewById(R.id.btn_refresh).performClick();
            waitFor(() -> activity.progress.getVisibility() == View.GONE);
            // One request is made when the screen starts and one more for the refresh, so two in
            // total.
            assertEquals(2, requests.get());
        } finally {
            server.route("api.openweathermap.org", OpenWeather::handle);
        }
    }

    @Test
    public void faqOpensTheFaqPageInTheBrowser() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_faq).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        // The started intent is handed to ActivityBrowser, and its WebView must have loaded the
        // FAQ address.
        WebView page = Robolectric.buildActivity(ActivityBrowser.class, browser).setup().get().webView;
        assertEquals("https://weatherapp.example/faq", shadowOf(page).getLastLoadedUrl());
    }
}
