/*
 * Drives the main weather screen. onCreate installs the crash handler, starts the clock service
 * and background schedules, wires the buttons, and then either requests location permission or
 * locates at once. Each path ends in showLocation, which rebuilds the city tabs, marks the
 * requested city and asks the shared WeatherController for its forecast. MainScreenTask then draws
 * the answer on the UI thread, but only if that city is still the requested one. pickCity chooses
 * the city from currentCity, the launching intent's action, or the first saved city. The map
 * methods keep marker visibility in step with the AQI and particulate toggles, which refresh also
 * stores.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import app.billing.ActionClickListener;
import app.billing.BackgroundLocationPrompt;
import app.billing.BaseWeatherActivity;
import app.billing.BillingTask;
import app.billing.CityInfoTask;
import app.billing.CityManagerClickListener;
import app.billing.CrashHandler;
import app.billing.DebugToggleListener;
import app.billing.DialogHelper;
import app.billing.FaqClickListener;
import app.billing.MainClickListener;
import app.billing.PlusClickListener2;
import app.billing.PollutionIndexInfo;
import app.billing.PowerSaveHideListener;
import app.billing.RequestReviewClickListener;
import app.billing.ReviewDismissListener;
import app.core.AirQualityClient;
import app.core.CrashReporter;
import app.core.LocationHelper;
import app.core.Settings;
import app.core.SnackbarMessageTask;
import host.ActivityHolder;
import maps.internal.Marker;
import maps.internal.TileOverlay;

/**
 * The main screen: a tab per city (the current location first) and the chosen city's weather.
 */
public class ActivityMain extends BaseWeatherActivity {

    // Runs of the app before the store review is asked for.
    private static final int REVIEW_AFTER_RUNS = 10;
    // Time after the start before the "remove ads" snackbar shows.
    private static final long SNACKBAR_DELAY_MS = 5000;

    /**
     * Preferences from WidgetUtils: read for the review counter, the power-save notice and the
     * background-location flag, and written by the map toggles.
     */
    public Settings settings;
    /**
     * The city the user is on. While it is null, pickCity takes the city from the intent or uses
     * the first saved one; updateCurrentLocation resets it to null.
     */
    public LocationData currentCity;
    public List<AirQualityClient.AqiStation> aqiStations;
    public List<SensorDataProvider.Measurement> sensorMeasurements;
    public AirQualityClient airQualityClient;

    public GoogleMap mapView;
    public TileOverlay tileOverlay;
    /**
     * Each marker with its layer number (1 AQI, 2 PM2.5, 3 PM10), so refreshMapLayers can show or
     * hide it by the toggles.
     */
    public List<MapMarker> mapMarkers = new ArrayList<>();
    public CheckBox aqiCheckBox, scCheckBox;
    public RadioButton sc10Radio, sc25Radio;

    public int debugTapCount;
    /**
     * The process-wide handler found before onCreate replaced it; onDestroy puts it back.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Views of the content area, switched by showLocation: cityContainer holds the weather,
     * progress shows while loading, and noConnection shows the no-cities or error text.
     */
    public LinearLayout cityContainer;
    public ProgressBar progress;
    public TextView noConnection;
    public LinearLayout cityTabs;
    // The city last asked for; an answer for another city arrives too late and is dropped.
    private LocationData requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = WidgetUtils.getPrefs(this);
        WidgetUtils.getLogger();
        try {
            // getExternalCacheDir can return null when shared storage is missing. The resulting
            // exception is caught, so the screen still starts, just without a crash reporter.
            WidgetUtils.crashReporter = new CrashReporter(getExternalCacheDir().toString(), "es.garlelor.weather", "no-token", "release", 44, WidgetUtils.getLogger());
        } catch (Exception e) {
            logMessage("No crash reporter: " + e);
        }
        // Saved before the replacement so that onDestroy can restore it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        WidgetUtils.getUpdater(this);
        // Redraws the clock widgets on each minute's tick while it runs.
        startService(new Intent(this, ClockUpdateService.class));
        // Queues the background weather and AQI work; work already queued keeps its interval.
        PeriodicUpdates.rescheduleAll(this, false);
        airQualityClient = new PollutionIndexInfo(this);

        cityContainer = findViewById(R.id.city_container);
        progress = findViewById(R.id.main_progress);
        noConnection = findViewById(R.id.no_connection);
        cityTabs = findViewById(R.id.city_tabs);

        findViewById(R.id.btn_add_city).setOnClickListener(new CityManagerClickListener(this));
        findViewById(R.id.btn_compare).setOnClickListener(new MainClickListener(this, 0));
        findViewById(R.id.btn_plus).setOnClickListener(new PlusClickListener2(this));
        findViewById(R.id.btn_faq).setOnClickListener(new FaqClickListener(this));
        findViewById(R.id.app_title).setOnClickListener(new DebugToggleListener(this));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, ActivityConfig.class)));
        // Refresh drops the shown city's cached forecast and zeroes its stored stamp, keyed by
        // provider name and city id, so the following showLocation does not start from the old
        // data. With currentCity null nothing is cleared, and showLocation falls back to the first
        // city.
        findViewById(R.id.btn_refresh).setOnClickListener(v -> {
            WeatherController controller = WidgetUtils.getWidgetData(this);
            if (currentCity != null) {
                WeatherProvider provider = controller.weatherManager.provider;
                controller.weatherCache.remove(currentCity.id);
                provider.settings.putLong2("WEATHER_STAMP-" + provider.name + "-" + currentCity.id, 0L);
            }
            showLocation(currentCity);
        });
        findViewById(R.id.btn_power_save_hide).setOnClickListener(new PowerSaveHideListener(this, findViewById(R.id.power_save_notice)));

        // Without permission, the request goes out and locating waits for
        // onRequestPermissionsResult; with permission, locating starts now.
        if (!LocationHelper.hasLocationPermission(this))
            new LocationHelper(this).requestPermissions();
        else
            updateCurrentLocation();

        // Counted on every creation of this screen, recreations included.
        askForReview();
        // For non-premium users the snackbar task is posted to the messages view and runs 5
        // seconds after start.
        if (!WidgetUtils.isPremium(this))
            findViewById(R.id.messages_container).postDelayed(new SnackbarMessageTask(new ActivityHolder(new HostRef(this))), SNACKBAR_DELAY_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
        // The notice shows only while the system is in power-save mode and POWER_SAVE_HIDE is
        // still 0.
        findViewById(R.id.power_save_notice).setVisibility(power.isPowerSaveMode() && settings.getLong("POWER_SAVE_HIDE") == 0 ? View.VISIBLE : View.GONE);
        // Reloads on every resume, so an intent set by onNewIntent is seen by pickCity here.
        showLocation(pickCity());
    }

    @Override
    protected void onDestroy() {
        // The handler set in onCreate holds this screen, so the one it wrapped comes back.
        if (defaultHandler != null)
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent so that pickCity reads the new widget or notification action
        // instead of the first one.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 6969 with the first permission granted starts locating. An empty
        // result array, as when the request is cancelled, is stopped by the length check.
        if (requestCode == 6969 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            updateCurrentLocation();
    }

    /**
     * Finds the device location off the UI thread, then shows it first unless a widget or notification asked for a city.
     */
    private void updateCurrentLocation() {
        final WeatherController controller = WidgetUtils.getWidgetData(this);
        // controller.updateCurrentLocation blocks, so it runs on a plain thread; the view work is
        // posted back with runOnUiThread.
        new Thread(() -> {
            controller.updateCurrentLocation();
            runOnUiThread(() -> {
                // Clearing currentCity makes pickCity choose again, from the intent or the first
                // city, once the location has changed.
                currentCity = null;
                showLocation(pickCity());
                // Asked only after the foreground location is settled.
                askForBackgroundLocation();
            });
        }).start();
    }

    private void askForBackgroundLocation() {
        BackgroundLocationPrompt prompt = new BackgroundLocationPrompt(this);
        // Shown only on Android 10 and later, when the background permission is not yet held and
        // DONOT_ASK_FOR_BG_LOCATION is not 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !prompt.hasBackgroundPermission() && settings.getInt("DONOT_ASK_FOR_BG_LOCATION") != 1)
            prompt.showPermissionDialog(this, new LocationPermissionCallback(this));
    }

    private void askForReview() {
        // A negative count stops the prompt for good: the method returns without counting.
        int runs = settings.getInt("APP_REVIEW_RUNS");
        if (runs < 0)
            return;
        // The count is stored before the check. With 9 stored, this run makes it 10 and the dialog
        // shows. It keeps showing on later runs while the value stays at 10 or more.
        settings.putInt2("APP_REVIEW_RUNS", ++runs);
        if (runs >= REVIEW_AFTER_RUNS) {
            AlertDialog.Builder builder = DialogHelper.createDialogBuilder(this, getString(R.string.review_title), getString(R.string.review_text));
            builder.setPositiveButton(getString(R.string.yes), new RequestReviewClickListener(this));
            builder.setNegativeButton(getString(R.string.review_later), new ReviewDismissListener(this));
            builder.show();
        }
    }

    /**
     * The city shown, else the one a widget or notification asked for (action es.garlelor.weather.widget-ID or
     * .tomorrow-ID), else the first.
     */
    public LocationData pickCity() {
        WeatherController controller = WidgetUtils.getWidgetData(this);
        String action = getIntent().getAction();
        // The intent is consulted only while no city is chosen. The id is everything after the
        // first '-', so an action ending in widget-loc-12 gives loc-12 with its dash kept. An
        // unknown id falls through to the first city.
        if (currentCity == null && action != null && action.startsWith("es.garlelor.weather.") && action.indexOf('-') > 0) {
            LocationData city = controller.findCity(action.substring(action.indexOf('-') + 1));
            if (city != null)
                return city;
        }
        return currentCity != null ? currentCity : controller.getFirstCity();
    }

    public void showLocation(LocationData city) {
        WeatherController controller = WidgetUtils.getWidgetData(this);
        // Tabs are rebuilt from the controller's list on each call, so added or removed cities
        // appear.
        cityTabs.removeAllViews();
        for (LocationData location : controller.getCities()) {
            TextView tab = new TextView(this);
            tab.setText(location.getDisplayName(this));
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new ActionClickListener(this, location));
            cityTabs.addView(tab);
        }

        // No city asked for means the first one is used. No cities at all means the no-cities
        // message replaces the content.
        if (city == null)
            city = controller.getFirstCity();
        if (city == null) {
            progress.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
            noConnection.setText(R.string.no_cities);
            noConnection.setVisibility(View.VISIBLE);
            return;
        }
        // Restores the error text, which the no-cities branch may have replaced, before hiding it.
        noConnection.setText(R.string.no_connection);
        noConnection.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Set before the request so the callback's identity check compares against this city. A
        // later call replaces it and makes the earlier answer stale.
        requested = city;
        controller.getWeather(city, new CityLoader.MainScreenTask(new CityLoader(this), city));
    }

    public void performAction(int kind, Runnable action) {
        // Runs the action at once on the caller's thread, whatever kind is.
        action.run();
    }

    /**
     * Saves the map layer toggles and applies them to the markers.
     */
    public void refresh() {
        // Stored first so the choice survives the next start, then applied to the markers.
        settings.putBoolean2("MAP_CHK_AQI_DATA", aqiCheckBox.isChecked());
        settings.putBoolean2("MAP_CHK_SC_DATA", scCheckBox.isChecked());
        settings.putBoolean2("MAP_RB_SC10", sc10Radio.isChecked());
        settings.putBoolean2("MAP_RB_SC25", sc25Radio.isChecked());
        refreshMapLayers();
    }

    /**
     * A layer with data gets its toggle shown: 1 AQI stations, 2 PM2.5, 3 PM10.
     */
    public void addMapLayer(int layer) {
        // Layer 1 shows the AQI checkbox, 2 the PM2.5 radio, and anything else the PM10 radio.
        // Particulate layers also show scCheckBox, which switches both of them.
        View toggle = layer == 1 ? aqiCheckBox : layer == 2 ? sc25Radio : sc10Radio;
        toggle.setVisibility(View.VISIBLE);
        if (layer != 1)
            scCheckBox.setVisibility(View.VISIBLE);
    }

    public void refreshMapLayers() {
        for (MapMarker m : mapMarkers) {
            // AQI markers follow their checkbox alone. Particulate markers need scCheckBox and
            // their own radio: a layer-3 marker is visible only when scCheckBox and sc10Radio are
            // both checked.
            boolean visible = m.layer == 1 ? aqiCheckBox.isChecked()
                    : scCheckBox.isChecked() && (m.layer == 2 ? sc25Radio : sc10Radio).isChecked();
            m.marker.setVisible(visible);
        }
    }

    public String getUrl(String name) {
        return WidgetUtils.remoteConfig.getString(name);
    }

    public void showError(String message) {
        // Logged as well as toasted, so the text stays in the log after the toast is gone.
        logMessage(message);
        WidgetUtils.showToast(this, message);
    }

    /**
     * Loads a city's weather for the main screen.
     */
    public static class CityLoader {
        public final ActivityMain activity;

        public CityLoader(ActivityMain activity) {
            this.activity = activity;
        }

        /**
         * Answers one getWeather request for one city. Both callbacks may arrive on another
         * thread, so they hand their view work to the UI thread.
         */
        public static class MainScreenTask extends WeatherCallback implements WeatherManager.ForecastObserver {
            public final CityLoader loader;
            public final LocationData city;

            public MainScreenTask(CityLoader loader, LocationData city) {
                super(loader.activity);
                this.loader = loader;
                this.city = city;
            }

            @Override
            public void onForecast(WeatherManager.Forecast forecast) {
                ActivityMain main = loader.activity;
                // The display task is built here but runs only on the UI thread, and only if the
                // screen still wants this city. If A is asked for and then B, A's late answer
                // finds requested == B and is dropped.
                CityInfoTask show = new CityInfoTask(this, main.cityContainer, city, forecast, main.progress, main.noConnection);
                main.runOnUiThread(() -> {
                    // A reference comparison: the very object passed to showLocation must still be
                    // the requested one.
                    if (main.requested == city)
                        show.run();
                });
            }

            @Override
            public void onError(String error) {
                // The same stale check as onForecast; the error reaches the views through
                // BillingTask.
                BillingTask show = new BillingTask(this, activity.noConnection, activity.progress, activity.cityContainer, error);
                activity.runOnUiThread(() -> {
                    if (activity.requested == city)
                        show.run();
                });
            }
        }
    }

    public static class WeatherCallback {
        public final ActivityMain activity;

        public WeatherCallback(ActivityMain activity) {
            this.activity = activity;
        }
    }

    public static class MapMarker {
        public final Marker marker;
        /**
         * 1 for AQI, 2 for PM2.5, 3 for PM10, as addMapLayer and refreshMapLayers read it.
         */
        public final int layer;

        public MapMarker(Marker marker, int layer) {
            this.marker = marker;
            this.layer = layer;
        }
    }

    public static class LocationPermissionCallback implements LocationHelper.LocationCallback {
        public final ActivityMain main;

        public LocationPermissionCallback(ActivityMain main) {
            this.main = main;
        }
    }

    public static class PlusHolder {
        public final ActivityMain activity;

        public PlusHolder(ActivityMain activity) {
            this.activity = activity;
        }
    }

    /**
     * Wrapped in an ActivityHolder for the snackbar task posted from onCreate.
     */
    public static class HostRef extends PlusHolder {
        public HostRef(ActivityMain activity) {
            super(activity);
        }
    }
}
