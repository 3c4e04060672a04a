/*
 * End-to-end Robolectric tests of the home-screen widgets: ids are bound on the shadow
 * AppWidgetManager, set up through ActivityWidgetCfg as a launcher would, and the views the host
 * inflates from each provider's RemoteViews are checked. @Before resets the places, calls
 * StandIns.start() and saves Madrid, which every test uses. @After waits until
 * TestPlaces.workersDone holds, so the next test does not start while background work is still
 * running. Widget settings are written straight into prefs under keys suffixed with the widget id,
 * and updateWidgets or a clock tick redraws from them.
 */
package es.garlelor.weather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

import app.billing.PollutionIndexInfo;
import app.core.AirQualityClient;
import stubs.StandIns;

import static es.garlelor.weather.TestPlaces.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
    /**
     * The shadow both registers bound widget ids and returns, through getViewFor, the view
     * inflated from whatever the provider last pushed for an id.
     */
    private final ShadowAppWidgetManager host = shadowOf(widgets);
    private LocationData madrid;
    /**
     * JUnit builds a fresh instance for each test, so ids restart at 100 in each test, and each
     * call to bind takes the next one, which keeps ids within one test distinct.
     */
    private int nextId = 100;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        StandIns.start();
        madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    @After
    public void drainWorkers() throws InterruptedException {
        waitFor(TestPlaces::workersDone);
    }

    /** Binds a new widget id to the provider, with the provider's info as the system reads it from the manifest. */
    private int bind(Class<?> provider) throws Exception {
        ComponentName name = new ComponentName(context, provider);
        // GET_META_DATA loads the receiver's meta-data along with its label, matching the info the
        // system builds from the manifest.
        ActivityInfo receiver = context.getPackageManager().getReceiverInfo(name, PackageManager.GET_META_DATA);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = name;
        info.providerInfo = receiver;
        info.label = receiver.loadLabel(context.getPackageManager()).toString();
        // Every provider is given ActivityWidgetCfg as its configure activity and the loading
        // layout as its initial layout, whatever its own declaration says.
        info.configure = new ComponentName(context, ActivityWidgetCfg.class);
        info.initialLayout = R.layout.widget_loading;
        int id = nextId++;
        host.addBoundWidget(id, info);
        return id;
    }

    /** Opens the configurator as a launcher does for a new widget. */
    private static ActivityWidgetCfg configure(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() drives the activity through create, start and resume, so its views exist when
        // the test reads them.
        return Robolectric.buildActivity(ActivityWidgetCfg.class, intent).setup().get();
    }

    private static TextView text(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * The id must name a ViewGroup present in the layout; a missing id throws instead of counting
     * zero, so an assertion of zero means the section exists but is empty.
     */
    private static int children(View view, int id) {
        return ((ViewGroup) view.findViewById(id)).getChildCount();
    }

    @Test
    public void eachWidgetSetUpInTheConfiguratorDrawsItsOwnFormWithTheChosenLooks() throws Exception {
        Class<?>[] providers = {WidgetNow.class, WidgetSmall.class, WidgetForecast.class, WidgetComplete.class, WidgetNowAndForecast.class, WidgetClock.class};
        // Parallel to providers: entry i is the id of the TextView that shows the city name in
        // providers[i]'s layout, which varies by widget type.
        int[] locationViews = {R.id.w_current_location, R.id.w_current_location, R.id.w_fc_location, R.id.w_current_location, R.id.w_fc_location, R.id.clock_city};
        int[] ids = new int[providers.length];
        // The air-quality cache holds a station half a kilometre from the city.
        WidgetUtils.getPrefs(context).putString2("AQI_DT-" + madrid.id, "{\"status\":\"ok\",\"data\":{\"aqi\":42,\"city\":{\"geo\":[40.42,-3.70]}}}");
        for (int i = 0; i < providers.length; i++) {
            ids[i] = bind(providers[i]);
            // The sixth widget, at index 5, is the first one over the free limit, because the five
            // before it are already configured.
            if (i == 5) {
                // A sixth widget needs Plus.
                ActivityWidgetCfg refused = configure(ids[i]);
                assertEquals(View.VISIBLE, refused.findViewById(R.id.conf_error_too_many_widgets).getVisibility());
                assertEquals(View.GONE, refused.findViewById(R.id.widget_configuration_container).getVisibility());
                // With Plus set, a new configurator is opened below for the same id, and this time
                // the form is expected to be shown.
                WidgetUtils.getPrefs(context).putInt2("weather_plus", 1);
            }
            ActivityWidgetCfg cfg = configure(ids[i]);
            RadioGroup cities = cfg.findViewById(R.id.rg_location);
            // The city list is filled in the background, so the test waits until it holds one
            // button, Madrid being the only saved place.
            waitFor(() -> cities.getChildCount() == 1);
            cities.getChildAt(0).performClick();
            // The bottom bar with the add button is expected to appear only once a city has been
            // picked.
            assertEquals(View.VISIBLE, cfg.findViewById(R.id.bottom).getVisibility());
            assertEquals("Madrid", text(cfg.previewLayout, locationViews[i]).getText().toString());

            ((ViewGroup) ((ViewGroup) cfg.findViewById(R.id.bg_colors)).getChildAt(0)).getChildAt(2).performClick();
            ((ViewGroup) ((ViewGroup) cfg.findViewById(R.id.txt_colors)).getChildAt(0)).getChildAt(4).performClick();
            ((SeekBar) cfg.findViewById(R.id.sb_transparency)).setProgress(128);
            // The size buttons are found by tag: the one tagged "location" selects the city text
            // as the target of the plus and minus buttons.
            ViewGroup sizes = cfg.findViewById(R.id.text_sizes_container);
            for (int b = 0; b < sizes.getChildCount(); b++)
                if ("location".equals(sizes.getChildAt(b).getTag()))
                    sizes.getChildAt(b).performClick();
            cfg.findViewById(R.id.btn_plus).performClick();
            cfg.findViewById(R.id.btn_plus).performClick();
            // Two steps up and one down leave a net change of one step; the expected size is then
            // read from cfg.locationSize, so the test does not depend on the step value.
            cfg.findViewById(R.id.btn_minus).performClick();
            int locationSize = cfg.locationSize;
            assertEquals(locationSize, text(cfg.previewLayout, locationViews[i]).getTextSize(), 0.01);

            cfg.findViewById(R.id.btn_add_widget).performClick();
            // Work posted to the main looper by the add button runs here before the result and the
            // host's view are read.
            shadowOf(getMainLooper()).idle();
            assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
            // The launcher's contract: RESULT_OK together with the same widget id in the result
            // intent.
            assertEquals(ids[i], shadowOf(cfg).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

            View widget = host.getViewFor(ids[i]);
            TextView location = text(widget, locationViews[i]);
            assertEquals("Madrid", location.getText().toString());
            assertEquals(locationSize, location.getTextSize(), 0.01);
            // The fifth text colour button was clicked, so color5 is expected; likewise the third
            // background button gives color3.
            assertEquals(context.getColor(R.color.color5), location.getCurrentTextColor());
            int background = context.getColor(R.color.color3);
            // The seek bar's progress of 128 becomes the background's alpha, kept with color3's
            // red, green and blue.
            assertEquals(Color.argb(128, Color.red(background), Color.green(background), Color.blue(background)),
                    ((ColorDrawable) widget.findViewById(R.id.widget_holder).getBackground()).getColor());
        }

        // Each type shows its own parts of the city's cached forecast.
        WeatherManager.Forecast forecast = WidgetUtils.getWidgetData(context).weatherManager.restoreForecast(madrid.id);
        String now = forecast.getFirstItem().getTemperatureText(1, true);
        // The expected number of rows in the six-day widgets is whatever the cached forecast
        // holds, not a fixed six.
        int days = forecast.getNextSixDays().size();
        View nowWidget = host.getViewFor(ids[0]);
        assertEquals(now, text(nowWidget, R.id.w_current_temp).getText().toString());
        assertTrue(children(nowWidget, R.id.widget_current_metrics) > 0);
        // The now widget must leave both forecast sections empty while still filling the metrics
        // row.
        assertEquals(0, children(nowWidget, R.id.widget_forecast) + children(nowWidget, R.id.widget_forecast_location));
        // The 42 comes from the cached air-quality JSON written before the loop, and the box's
        // colour is expected to be the one mapped to the Good level.
        assertEquals("42", text(nowWidget, R.id.w_current_aqi).getText().toString());
        assertEquals(context.getColor(PollutionIndexInfo.COLOR_MAP.get(AirQualityClient.AqiLevel.Good)),
                ((ColorDrawable) nowWidget.findViewById(R.id.w_current_aqi_box).getBackground()).getColor());
        View small = host.getViewFor(ids[1]);
        assertEquals(now, text(small, R.id.w_current_temp).getText().toString());
        assertEquals(0, children(small, R.id.widget_current_metrics) + children(small, R.id.widget_forecast));
        View days6 = host.getViewFor(ids[2]);
        assertEquals(0, children(days6, R.id.widget_current) + children(days6, R.id.widget_nowplusthreedays));
        // One row per forecast day, and the first row's maximum must match the first day's
        // temperature text.
        assertEquals(days, children(days6, R.id.widget_forecast));
        assertEquals(forecast.getNextSixDays().get(0).getTemperatureText(3, true),
                text(((ViewGroup) days6.findViewById(R.id.widget_forecast)).getChildAt(0), R.id.w_fc_max).getText().toString());
        View complete = host.getViewFor(ids[3]);
        assertEquals(now, text(complete, R.id.w_current_temp).getText().toString());
        assertEquals(days, children(complete, R.id.widget_forecast));
        View nowAnd3 = host.getViewFor(ids[4]);
        assertEquals(now, text(nowAnd3, R.id.now_and_fc_temp).getText().toString());
        assertEquals(0, children(nowAnd3, R.id.widget_current) + children(nowAnd3, R.id.widget_forecast));
        // The now-and-forecast widget shows only three days, in its own container, and leaves the
        // other two sections empty.
        assertEquals(3, children(nowAnd3, R.id.widget_nowplusthreedays_forecast));
        View clock = host.getViewFor(ids[5]);
        assertEquals(now, text(clock, R.id.clock_degree).getText().toString());
        assertEquals(3, children(clock, R.id.clock_forecast));

        // A tap opens the main screen on the widget's city.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The tap is delivered through the pending intent the provider set on the widget holder.
        nowWidget.findViewById(R.id.widget_holder).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), opened.getComponent().getClassName());
        // The action carries the city id after "widget-", so the main screen can open on that
        // city.
        assertEquals("es.garlelor.weather.widget-" + madrid.id, opened.getAction());
    }

    @Test
    public void aWidgetWithoutItsForecastShowsLoadingAndOneWhoseCityIsGoneSaysSo() throws Exception {
        int id = bind(WidgetNow.class);
        // The host shows the provider's initial layout until the widget draws.
        widgets.updateAppWidget(id, new RemoteViews(context.getPackageName(), widgets.getAppWidgetInfo(id).initialLayout));
        // The key links widget id to saved place id; it is written directly, in place of the
        // configurator.
        WidgetUtils.getPrefs(context).putString2("WIDGET_LOCATION_TO_SHOW-" + id, madrid.id);
        WidgetUtils.getWidgetData(context).updateWidgets();
        shadowOf(getMainLooper()).idle();
        // No forecast for Madrid has been restored in this test, so the widget is expected to show
        // the loading layout's updating message.
        assertEquals(context.getString(R.string.updating_weather_title), text(host.getViewFor(id), R.id.loading_msg).getText().toString());

        // "gone" matches no saved place, which must give the removed-city message in the same
        // view.
        WidgetUtils.getPrefs(context).putString2("WIDGET_LOCATION_TO_SHOW-" + id, "gone");
        WidgetUtils.getWidgetData(context).updateWidgets();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.widget_error_removed), text(host.getViewFor(id), R.id.loading_msg).getText().toString());
    }

    @Test
    public void theConfiguratorWithoutSavedCitiesShowsItsError() throws Exception {
        // An empty saved list replaces the default places, so the configurator finds no city to
        // offer.
        WidgetUtils.getPrefs(context).putStringList("LOCATIONS_LIST", new ArrayList<>());
        ActivityWidgetCfg cfg = configure(bind(WidgetNow.class));
        View error = cfg.findViewById(R.id.conf_error_locations);
        // The error is shown after a background load, so the test waits for it instead of checking
        // at once.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cfg.findViewById(R.id.widget_configuration_container).getVisibility());
        // The activity never set RESULT_OK, so a launcher would drop the half-made widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cfg).getResultCode());
    }

    @Test
    public void theMainScreenStartsTheClockServiceWhoseTickRedrawsTheClockWidget() throws Exception {
        int id = bind(WidgetClock.class);
        WidgetUtils.getPrefs(context).putString2("WIDGET_LOCATION_TO_SHOW-" + id, madrid.id);
        // The foreground setting holds a colour resource id, not a colour value; the assertions
        // resolve it with getColor.
        WidgetUtils.getPrefs(context).putInt2("WIDGET_FOREGROUND-" + id, R.color.color2);
        WidgetUtils.getPrefs(context).putInt2("WIDGET_CLOCK_SIZE-" + id, 77);
        // Starting the main screen is the only step here that starts the clock service, which the
        // next assertion checks.
        Robolectric.buildActivity(ActivityMain.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClockUpdateService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent that was actually started, then given its first
        // start command with start id 1.
        ServiceController<ClockUpdateService> service = Robolectric.buildService(ClockUpdateService.class, started).create().startCommand(0, 1);
        // The test waits until the service's work has cached Madrid's forecast, so the clock draws
        // real data on the first tick.
        waitFor(() -> WidgetUtils.getWidgetData(context).weatherManager.restoreForecast(madrid.id) != null);

        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the tick broadcast and runs the redraw it triggers
        // before the view is read.
        shadowOf(getMainLooper()).idle();
        View clock = host.getViewFor(id);
        assertEquals("Madrid", text(clock, R.id.clock_city).getText().toString());
        assertEquals(context.getColor(R.color.color2), text(clock, R.id.clock_date).getCurrentTextColor());
        assertEquals(77, text(clock, R.id.text_clock).getTextSize(), 0.01);

        // The next tick redraws with what the widget's settings say then.
        WidgetUtils.getPrefs(context).putInt2("WIDGET_FOREGROUND-" + id, R.color.color7);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getColor(R.color.color7), text(host.getViewFor(id), R.id.clock_date).getCurrentTextColor());

        // A later start command keeps the one tick receiver: a tick sends one redraw.
        service.startCommand(0, 2);
        // Broadcasts recorded so far are cleared, so only the ones sent by the next tick are
        // counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(getMainLooper()).idle();
        // Exactly one UPDATE_ON_TICK: two registered receivers would send two.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> "es.garlelor.weather.UPDATE_ON_TICK".equals(i.getAction())).count());
        // Destroying the service ends it before the test finishes.
        service.destroy();
    }

    @Test
    public void aNowAndForecastWidgetWhoseColourNoLongerResolvesStillDraws() throws Exception {
        int id = bind(WidgetNowAndForecast.class);
        WidgetUtils.getPrefs(context).putString2("WIDGET_LOCATION_TO_SHOW-" + id, madrid.id);
        // A colour id kept from an earlier build of the app.
        WidgetUtils.getPrefs(context).putInt2("WIDGET_FOREGROUND-" + id, R.color.color7 + 0x1000);
        // The main screen is started so the forecast is fetched and cached for Madrid.
        Robolectric.buildActivity(ActivityMain.class).setup();
        waitFor(() -> WidgetUtils.getWidgetData(context).weatherManager.restoreForecast(madrid.id) != null);
        WidgetUtils.getWidgetData(context).updateWidgets();
        shadowOf(getMainLooper()).idle();
        // The widget must still draw its three forecast days even though its stored colour id
        // matches no resource.
        assertEquals(3, children(host.getViewFor(id), R.id.widget_nowplusthreedays_forecast));
    }
}
