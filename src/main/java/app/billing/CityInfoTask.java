/*
 * Builds the city detail screen in one of two modes chosen by kind. Mode 0 fills the header and
 * then stacks the sections for a forecast: current conditions, alert switches, optional sensor and
 * AQI panels, weather alerts, hourly and daily forecasts, ad slots and record management. It
 * changes views directly, so it must run on the UI thread, and it starts background threads for
 * the landmark, sensor, AQI, hourly and daily work. One of those threads runs a second
 * CityInfoTask in mode 1, which inflates each hourly row off the UI thread and hands it to the
 * activity's UI thread to be added. The untyped fields hold different objects in each mode and are
 * cast back in run.
 */
package app.billing;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.SupportMapFragment;

import app.core.AdManager;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.CityNameListener;
import es.garlelor.weather.ForecastFragment;
import es.garlelor.weather.LocationData;
import es.garlelor.weather.LocationResolver;
import es.garlelor.weather.MapReadyCallback;
import es.garlelor.weather.MoonPhaseNames;
import es.garlelor.weather.R;
import es.garlelor.weather.WeatherManager;
import es.garlelor.weather.WidgetUtils;
import es.garlelor.weather.ChartBuilder;
import es.garlelor.weather.ConfigCallback;
import es.garlelor.weather.ConfirmDeleteClickListener;
import es.garlelor.weather.AqiUpdateTask;
import es.garlelor.weather.ForecastToggleListener;
import es.garlelor.weather.PoiLookupRunnable;
import es.garlelor.weather.SensorDataProvider;

import text.TextFormatter;
import text.TextPadder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public final class CityInfoTask implements Runnable {

    /**
     * Holds the no-connection view in mode 0 and the Activity in mode 1. In the same way,
     * progressView holds the progress bar or the hourly-details layout, and payload holds the
     * Forecast or the hourly item list.
     */
    public final Object target;
    public final Object progressView;
    public final Object payload;
    public final LocationData city;
    public final LinearLayout container;
    /**
     * 0 selects the main-screen branch of run; any other value, as set by the second constructor,
     * selects the hourly-row branch.
     */
    public final int kind;
    public final Object owner;

    /**
     * Mode 0: run fills container for city from forecast, then hides progress and noConnection at
     * the end.
     */
    public CityInfoTask(ActivityMain.CityLoader.MainScreenTask task, LinearLayout container, LocationData city, WeatherManager.Forecast forecast, ProgressBar progress, View noConnection) {
        kind = 0;
        owner = task;
        this.container = container;
        this.city = city;
        this.payload = forecast;
        progressView = progress;
        target = noConnection;
    }

    /**
     * Mode 1: run turns each element of items into a row in rowContainer and posts each row
     * through activity; hourlyDetails is passed to every row's click listener.
     */
    public CityInfoTask(ForecastFragment fragment, List items, LocationData city, LinearLayout rowContainer, LinearLayout hourlyDetails, Activity activity) {
        this.kind = 1;
        this.owner = fragment;
        this.payload = items;
        this.city = city;
        this.container = rowContainer;
        this.progressView = hourlyDetails;
        this.target = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ActivityMain.CityLoader.MainScreenTask task = (ActivityMain.CityLoader.MainScreenTask) owner;
                WeatherManager.Forecast forecast = (WeatherManager.Forecast)this.payload;
                ProgressBar progress = (ProgressBar)progressView;
                View noConnection = (View)target;
                ActivityMain main = task.loader.activity;
                // Fails here with NullPointerException when the loader has no activity, before any
                // view has been touched.
                Objects.requireNonNull(main);
                container.setVisibility(View.VISIBLE);
                RelativeLayout basicInfo = container.findViewById(R.id.city_basic_info_container);
                LinearLayout textContainer = container.findViewById(R.id.city_extra_info_container);
                // Clearing the extra-info container first makes each run rebuild every section,
                // instead of appending to views left by an earlier run.
                textContainer.removeAllViews();
                // The city becomes the activity's current city, and the stored AQI stations and
                // sensor measurements are cleared before the AQI and sensor threads below start.
                main.currentCity = city;
                main.aqiStations = null;
                main.sensorMeasurements = null;
                ForecastFragment fragment = new ForecastFragment(main);
                CityNameListener cityNameListener = new CityNameListener(main, basicInfo);
                WeatherManager.ForecastItem now = forecast.getFirstItem();
                View headerView = null;
                // The header is found by its "header" tag among basicInfo's children, so repeated
                // runs reuse one header view; it is inflated and tagged only when none exists yet.
                for (int i = 0; i < basicInfo.getChildCount(); i++) {
                    View child = basicInfo.getChildAt(i);
                    if (child.getTag() != null && child.getTag().equals("header")) {
                        headerView = child;
                        break;
                    }
                }
                if (headerView == null) {
                    headerView = fragment.inflater.inflate(R.layout.city_info_basic_info, basicInfo, false);
                    headerView.setTag("header");
                    basicInfo.addView(headerView);
                }
                TextView locationInfo = headerView.findViewById(R.id.c_city_landmark);
                TextView cityName = headerView.findViewById(R.id.c_city_name);
                TextView degNow = headerView.findViewById(R.id.c_degree_now);
                TextView feelsLike = headerView.findViewById(R.id.c_feels_like);
                TextView condition = headerView.findViewById(R.id.c_condition_text);
                TextView dataFrom = headerView.findViewById(R.id.c_data_from);
                TextView cYouAreCurrentlyHere = headerView.findViewById(R.id.c_you_are_currently_here);
                ImageView cIcon = headerView.findViewById(R.id.c_weather_icon);
                ImageView cIsCurrent = headerView.findViewById(R.id.c_is_current);
                cityName.setText(city.getDisplayName(fragment.context));
                LocationResolver resolver = new LocationResolver(fragment.context, fragment.getString(R.string.locale));
                resolver.resolve(city, cityNameListener);
                // The landmark field is made visible before its lookup thread starts and receives
                // that field; when no lookup is needed the field is hidden.
                if (city.shouldLookUpLandmark()) {
                    locationInfo.setVisibility(View.VISIBLE);
                    Thread landmarkThread = new Thread(new PoiLookupRunnable(fragment, city, locationInfo));
                    landmarkThread.start();
                } else {
                    locationInfo.setVisibility(View.GONE);
                }
                cIsCurrent.setVisibility(city.isCurrent() ? View.VISIBLE : View.GONE);
                cYouAreCurrentlyHere.setVisibility(city.isCurrent() ? View.VISIBLE : View.GONE);
                // With no first item, the header's text fields are not set, so a reused header
                // keeps the values from the previous run.
                if (now != null) {
                    degNow.setText(now.getTemperatureText(1, true));
                    feelsLike.setText(String.format("%s %s", fragment.getString(R.string.feels_like), now.getTemperatureText(4, true)));
                    cIcon.setImageBitmap(WidgetUtils.getIconBitmap(fragment.context, city, now));
                    condition.setText(TextFormatter.capitalize(now.condition.getTextOrEmpty()));
                    condition.setVisibility(now.condition.getTextOrEmpty().length() > 0 ? View.VISIBLE : View.GONE);
                    dataFrom.setText(String.format("%s %s", fragment.getString(R.string.data_from), now.weatherManager.provider.name));
                }
                // nowForecast is the same first item as now; the second item, todayForecast, is
                // used only for the moon phase further down.
                WeatherManager.ForecastItem nowForecast = forecast.getFirstItem();
                WeatherManager.ForecastItem todayForecast = forecast.getSecondItem();
                View currentView = fragment.inflater.inflate(R.layout.city_info_current_forecast, textContainer, false);
                TextView cSunrise = currentView.findViewById(R.id.c_sunrise);
                TextView cSunset = currentView.findViewById(R.id.c_sunset);
                TextView cWind = currentView.findViewById(R.id.c_wind);
                TextView cPressure = currentView.findViewById(R.id.c_pressure);
                TextView cHumidity = currentView.findViewById(R.id.c_humidity);
                TextView cUvi = currentView.findViewById(R.id.c_uvi);
                TextView cDew = currentView.findViewById(R.id.c_dew);
                TextView cCloudiness = currentView.findViewById(R.id.c_cloudiness);
                ImageView cWindDirection = currentView.findViewById(R.id.img_wind_direction);
                TextView cLocalTime = currentView.findViewById(R.id.c_local_time);
                TextView cProvider = currentView.findViewById(R.id.c_provider);
                TextView cMoonPhase = currentView.findViewById(R.id.c_moon_phase);
                ImageView cMoonPhaseImage = currentView.findViewById(R.id.c_img_moonphase);
                // Sunrise and sunset are shown in the city's time format. utcFormatter, a short
                // time format pinned to UTC, is used only in the log line so both clocks can be
                // compared there.
                DateFormat cityTimeFormat = WidgetUtils.getTimeFormat(city.timeZone);
                DateFormat utcFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
                utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Without a first item, the inflated current-conditions layout is dropped and a
                // blank View is added in its place, so the section takes no room.
                if (nowForecast == null) {
                    fragment.log("PopulateCurrentForecast() got null weather for now");
                    currentView = new View(fragment.context);
                } else {
                    fragment.log(String.format("TZ of '%s' is %s. Sunrise %s (UTC %s) sunset %s (UTC %s)", city.name, city.timeZone.getDisplayName(), cityTimeFormat.format(nowForecast.sunrise), utcFormatter.format(nowForecast.sunrise), cityTimeFormat.format(nowForecast.sunset), utcFormatter.format(nowForecast.sunset)));
                    // The log line formats sunrise and sunset in every case, but the labels show
                    // the not-available string when hasSunrise or hasSunset is false.
                    cSunrise.setText(nowForecast.hasSunrise ? cityTimeFormat.format(nowForecast.sunrise) : fragment.getString(R.string.na));
                    cSunset.setText(nowForecast.hasSunset ? cityTimeFormat.format(nowForecast.sunset) : fragment.getString(R.string.na));
                    cWind.setText(String.format("%s %s", nowForecast.getWindSpeedText(fragment.context), LocationData.getWindDirectionText(fragment.context, nowForecast.windDirection)));
                    // setRotation takes degrees clockwise, so a windDirection of 90 turns the
                    // arrow image a quarter turn.
                    cWindDirection.setRotation((float)nowForecast.windDirection);
                    cPressure.setText(nowForecast.pressure + " hPa");
                    cHumidity.setText(nowForecast.humidity + "%");
                    cCloudiness.setText(nowForecast.cloudCover + "%");
                    cDew.setText(nowForecast.getTemperatureText(5, true));
                    // uvIndex.level indexes both colors and labels: the color becomes the
                    // background of the value inside an HTML span, followed by the label text.
                    // With no value, the UV row is hidden.
                    if (nowForecast.uvIndex.hasValue()) {
                        String bgColor = nowForecast.uvIndex.colors.get(nowForecast.uvIndex.level);
                        String uviValue = nowForecast.uvIndex.formatValue();
                        String uviText = fragment.getString(nowForecast.uvIndex.labels.get(nowForecast.uvIndex.level));
                        cUvi.setText(Html.fromHtml("<span style=\"background-color:" + bgColor + ";\"" + ">&nbsp;" + uviValue + "&nbsp;" + "</span> " + uviText));
                    } else {
                        cUvi.setVisibility(View.GONE);
                    }
                    // The label is R.string.mmhr only when the UNITS preference is exactly
                    // "metric"; any other value gives R.string.inhr. The same label is reused for
                    // snow.
                    String rainAmount = fragment.getString(fragment.prefs.getString("UNITS").equals("metric") ? R.string.mmhr : R.string.inhr);
                    // Rain and snow rows appear only for amounts above 0.0; zero hides both the
                    // title and its container.
                    if (nowForecast.rainMm > 0.0) {
                        currentView.findViewById(R.id.rain_volume_title).setVisibility(View.VISIBLE);
                        currentView.findViewById(R.id.rain_volume_container).setVisibility(View.VISIBLE);
                        ((TextView)currentView.findViewById(R.id.c_rain_volume)).setText(String.format("%s %s", nowForecast.getLengthText(1), rainAmount));
                    } else {
                        currentView.findViewById(R.id.rain_volume_title).setVisibility(View.GONE);
                        currentView.findViewById(R.id.rain_volume_container).setVisibility(View.GONE);
                    }
                    if (nowForecast.snowMm > 0.0) {
                        currentView.findViewById(R.id.snow_volume_title).setVisibility(View.VISIBLE);
                        currentView.findViewById(R.id.snow_volume_container).setVisibility(View.VISIBLE);
                        ((TextView)currentView.findViewById(R.id.c_snow_volume)).setText(String.format("%s %s", nowForecast.getLengthText(2), rainAmount));
                    } else {
                        currentView.findViewById(R.id.snow_volume_title).setVisibility(View.GONE);
                        currentView.findViewById(R.id.snow_volume_container).setVisibility(View.GONE);
                    }
                    // An empty provider name leaves the label blank instead of showing the source
                    // prefix alone.
                    cProvider.setText(nowForecast.weatherManager.provider.name.length() > 0 ? fragment.getString(R.string.source) + " " + nowForecast.weatherManager.provider.name : "");
                    // Local time is the device's current clock shown in the city's zone, followed
                    // by the zone's short standard-time name, because getDisplayName gets false
                    // for daylight.
                    DateFormat localFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
                    localFormatter.setTimeZone(city.timeZone);
                    String localTime = localFormatter.format(new Date());
                    cLocalTime.setText(String.format("%s: %s %s", fragment.getString(R.string.local_time), localTime, city.timeZone.getDisplayName(false, TimeZone.SHORT)));
                    // Gusts and visibility are optional; a null value hides the whole container
                    // instead of leaving an empty field.
                    if (nowForecast.windGust != null) {
                        currentView.findViewById(R.id.current_wind_gusts_container).setVisibility(View.VISIBLE);
                        ((TextView)currentView.findViewById(R.id.c_wind_gusts)).setText(nowForecast.getGustText(fragment.context));
                    } else {
                        currentView.findViewById(R.id.current_wind_gusts_container).setVisibility(View.GONE);
                    }
                    if (nowForecast.visibility != null) {
                        currentView.findViewById(R.id.current_visibility_container).setVisibility(View.VISIBLE);
                        ((TextView)currentView.findViewById(R.id.c_visibility)).setText(nowForecast.getVisibilityText(fragment.context));
                    } else {
                        currentView.findViewById(R.id.current_visibility_container).setVisibility(View.GONE);
                    }
                    // Moon phase comes from the second item, not the first; with no second item it
                    // counts as unset.
                    WeatherManager.ForecastItem.MoonPhase moonPhase = todayForecast != null ? todayForecast.moonPhase : WeatherManager.ForecastItem.MoonPhase.Unset;
                    if (moonPhase != WeatherManager.ForecastItem.MoonPhase.Unset) {
                        cMoonPhaseImage.setImageDrawable(WidgetUtils.getMoonIcon(fragment.context, moonPhase));
                        // todayForecast is non-null here, because a null second item yields Unset
                        // above.
                        cMoonPhase.setText(new MoonPhaseNames(fragment.context).get(todayForecast.moonPhase));
                    } else {
                        currentView.findViewById(R.id.moonphase_title).setVisibility(View.GONE);
                        currentView.findViewById(R.id.moonphase_container).setVisibility(View.GONE);
                    }
                }
                // The addView calls on textContainer run in on-screen order, so moving one moves
                // its section on the screen.
                textContainer.addView(currentView);
                // Ad containers are created and placed for every user; banners are loaded into
                // them only at the end, and only when the user is not premium.
                RelativeLayout adContainer1 = fragment.createContainer(main);
                textContainer.addView(adContainer1);
                View cityAlerts = fragment.inflater.inflate(R.layout.city_alerts, null, false);
                RelativeLayout cityAlertsContainer = cityAlerts.findViewById(R.id.city_alerts_container);
                CheckBox cChkSevereAlert = cityAlerts.findViewById(R.id.chk_severe_conditions_alert);
                // Each switch has its listener cleared before setChecked, so loading the stored
                // state from hasAlert cannot fire a toggle listener; the matching
                // SettingToggleListener is attached only afterwards. The number passed to hasAlert
                // matches the suffix of the listener class used for that switch.
                cChkSevereAlert.setOnCheckedChangeListener(null);
                cChkSevereAlert.setChecked(WidgetUtils.hasAlert(fragment.context, 1, city));
                cChkSevereAlert.setOnCheckedChangeListener(new SettingToggleListener1(fragment, city));
                CheckBox cChkOfficialAlerts = cityAlerts.findViewById(R.id.chk_offical_alerts);
                cChkOfficialAlerts.setOnCheckedChangeListener(null);
                cChkOfficialAlerts.setChecked(WidgetUtils.hasAlert(fragment.context, 3, city));
                cChkOfficialAlerts.setOnCheckedChangeListener(new SettingToggleListener3(fragment, city));
                CheckBox cChkAqiAlert = cityAlerts.findViewById(R.id.chk_aqi_alert);
                cChkAqiAlert.setOnCheckedChangeListener(null);
                cChkAqiAlert.setChecked(WidgetUtils.hasAlert(fragment.context, 4, city));
                cChkAqiAlert.setOnCheckedChangeListener(new SettingToggleListener4(fragment, city));
                CheckBox cChkUpcomingRain = cityAlerts.findViewById(R.id.chk_forthcoming_rain);
                cChkUpcomingRain.setOnCheckedChangeListener(null);
                cChkUpcomingRain.setChecked(WidgetUtils.hasAlert(fragment.context, 2, city));
                cChkUpcomingRain.setOnCheckedChangeListener(new SettingToggleListener2(fragment, city));
                // The show and close buttons both act on cityAlertsContainer, through separate
                // click listeners.
                cityAlerts.findViewById(R.id.city_alerts_show).setOnClickListener(new ShowLayoutClickListener(fragment, cityAlertsContainer));
                cityAlerts.findViewById(R.id.btn_city_alerts_close).setOnClickListener(new HideLayoutClickListener(fragment, cityAlertsContainer));
                textContainer.addView(cityAlerts);
                // Only a setting of exactly 1 enables this panel. The layout is added hidden now
                // so it keeps its place among the sections. Its data is fetched on a new thread
                // from the city's latitude and longitude, and ConfigCallback receives the same
                // layout.
                if (main.settings.getInt("ENABLE_SENSOR_COMMUNITY") == 1) {
                    View sensorLayout = fragment.inflater.inflate(R.layout.city_info_sensor_community, textContainer, false);
                    sensorLayout.setVisibility(View.GONE);
                    textContainer.addView(sensorLayout);
                    SensorDataProvider provider = new SensorDataProvider(main);
                    double lat = city.latitude;
                    double lng = city.longitude;
                    ConfigCallback configCallback = new ConfigCallback(main, provider, fragment, sensorLayout);
                    Thread sensorThread = new Thread(new SensorDataLoader(provider, lat, lng, 1, configCallback));
                    sensorThread.start();
                }
                // AQI follows the same pattern: the hidden layout is placed first, and
                // AqiUpdateTask receives it on its own thread.
                if (main.settings.getInt("ENABLE_AQI") == 1) {
                    View aqiLayout = fragment.inflater.inflate(R.layout.city_info_aqi, textContainer, false);
                    aqiLayout.setVisibility(View.GONE);
                    textContainer.addView(aqiLayout);
                    Thread aqiThread = new Thread(new AqiUpdateTask(main, city, fragment, aqiLayout));
                    aqiThread.start();
                }
                View alertsView;
                List<WeatherManager.Forecast.WeatherAlert> alerts = forecast.alerts;
                // With no alerts, an empty View stands in; otherwise one row_alert per alert is
                // added to alerts_list.
                if (alerts.size() == 0) {
                    alertsView = new View(fragment.context);
                } else {
                    alertsView = fragment.inflater.inflate(R.layout.city_info_alerts, textContainer, false);
                    LinearLayout alertsList = alertsView.findViewById(R.id.alerts_list);
                    for (WeatherManager.Forecast.WeatherAlert alert : alerts) {
                        View alertRow = fragment.inflater.inflate(R.layout.row_alert, null);
                        // The from and to times show the date and the city time format, both in
                        // the city's zone, plus the zone's short daylight-time name, because
                        // getDisplayName gets true.
                        DateFormat format = SimpleDateFormat.getDateInstance();
                        format.setTimeZone(city.timeZone);
                        DateFormat timeFormat = WidgetUtils.getTimeFormat(city.timeZone);
                        ((TextView)alertRow.findViewById(R.id.a_from)).setText(Html.fromHtml(fragment.getString(R.string.from) + ": <b>" + format.format(alert.start) + ", " + timeFormat.format(alert.start) + " (" + city.timeZone.getDisplayName(true, TimeZone.SHORT) + ")</b>"));
                        ((TextView)alertRow.findViewById(R.id.a_to)).setText(Html.fromHtml(fragment.getString(R.string.to) + ": <b>" + format.format(alert.end) + ", " + timeFormat.format(alert.end) + " (" + city.timeZone.getDisplayName(true, TimeZone.SHORT) + ")</b>"));
                        // A null or empty title hides the "by" line. The level is capitalized and
                        // bold, and the description follows after a line break only when it is
                        // non-empty.
                        if (alert.title == null || alert.title.length() < 1) {
                            alertRow.findViewById(R.id.a_by).setVisibility(View.GONE);
                        } else {
                            ((TextView)alertRow.findViewById(R.id.a_by)).setText(Html.fromHtml(fragment.getString(R.string.by) + ": <b>" + alert.title + "</b>"));
                        }
                        ((TextView)alertRow.findViewById(R.id.a_text)).setText(Html.fromHtml(String.format("<b>%s</b>%s", TextFormatter.capitalize(alert.level), alert.description.length() > 0 ? "<br>" + alert.description : "")));
                        alertsList.addView(alertRow);
                    }
                }
                textContainer.addView(alertsView);
                // The hourly chart is built here, but the hourly rows come from a mode 1
                // CityInfoTask on a new thread. That task adds the rows through main's UI thread
                // while this method continues.
                List<WeatherManager.ForecastItem> hourlyItems = forecast.hourlyItems;
                View hourlyView = fragment.inflater.inflate(R.layout.city_info_hourly_forecast, textContainer, false);
                LinearLayout forecastHourlyContainer = hourlyView.findViewById(R.id.forecast_hourly_container);
                ChartBuilder hourlyChartBuilder = new ChartBuilder(fragment.context);
                hourlyChartBuilder.createHourlyChart(hourlyItems);
                RelativeLayout chartHourly = hourlyView.findViewById(R.id.chart_hourly);
                chartHourly.addView(hourlyChartBuilder.createHourlyChart(hourlyItems));
                LinearLayout hourlyDetails = hourlyView.findViewById(R.id.hourly_forecast_details);
                Thread hourlyThread = new Thread(new CityInfoTask(fragment, hourlyItems, city, forecastHourlyContainer, hourlyDetails, main));
                hourlyThread.start();
                textContainer.addView(hourlyView);
                RelativeLayout adContainer2 = fragment.createContainer(main);
                textContainer.addView(adContainer2);
                // The calendar is switched to the city's zone, so HOUR_OF_DAY below is the city's
                // hour, not the device's.
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTimeZone(city.timeZone);
                List<WeatherManager.ForecastItem> dailyItems;
                try {
                    // At 20:00 or later in the city's local time getDailyItems is used, which
                    // starts at the third daily item; before that the daily items from the second
                    // one are used. Both leave out the last entry. If building the list throws, an
                    // empty list is used and the chart and rows have no data.
                    if (currentDate.get(Calendar.HOUR_OF_DAY) >= 20) {
                        dailyItems = forecast.getDailyItems();
                    } else {
                        // For 8 daily items this takes indices 1 to 6, which is six days. With 0
                        // or 1 items subList throws and the catch supplies an empty list; with 2
                        // items the list is simply empty.
                        dailyItems = forecast.dailyItems.subList(1, forecast.dailyItems.size() - 1);
                    }
                } catch (Exception e) {
                    dailyItems = new ArrayList<>();
                }
                View dailyView = fragment.inflater.inflate(R.layout.city_info_daily_forecast, textContainer, false);
                LinearLayout daysContainer = dailyView.findViewById(R.id.forecast_days_container);
                ChartBuilder dailyChartBuilder = new ChartBuilder(fragment.context);
                dailyChartBuilder.createDailyChart(dailyItems);
                RelativeLayout chartDaily = dailyView.findViewById(R.id.chart_daily);
                chartDaily.addView(dailyChartBuilder.createDailyChart(dailyItems));
                // Day labels use the pattern "E, d MMM" in the device's default locale, and the
                // calendar is in the city's zone. Both go to ForecastRowBuilder, which runs on its
                // own thread with daysContainer and main.
                SimpleDateFormat dateFormat = new SimpleDateFormat("E, d MMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(city.timeZone);
                Thread dailyThread = new Thread(new ForecastRowBuilder(fragment, dailyItems, city, calendar, dateFormat, daysContainer, main));
                dailyThread.start();
                textContainer.addView(dailyView);
                RelativeLayout adContainer3 = fragment.createContainer(main);
                textContainer.addView(adContainer3);
                // This layout must be added before the remove-button lookup below, which finds the
                // button by searching textContainer.
                textContainer.addView(fragment.inflater.inflate(R.layout.city_info_record_management, textContainer, false));
                ((NestedScrollView)main.findViewById(R.id.main_scroller)).scrollTo(0, 0);
                // The map preview is requested asynchronously only while main has no mapView; runs
                // made while mapView is set skip this.
                if (main.mapView == null) {
                    SupportMapFragment mapFragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_preview);
                    mapFragment.getMapAsync(new MapReadyCallback(main));
                }
                // For the city marked current the remove button is hidden; every other city gets a
                // ConfirmDeleteClickListener on it.
                textContainer.findViewById(R.id.btn_remove_city).setVisibility(city.isCurrent() ? View.GONE : View.VISIBLE);
                textContainer.findViewById(R.id.btn_remove_city).setOnClickListener(new ConfirmDeleteClickListener(main, city));
                // Each of the three containers gets its own banner with its own ad unit; premium
                // users keep the containers empty.
                if (!WidgetUtils.isPremium(main)) {
                    new AdManager.AdLoader(main, WidgetUtils.buildAdConfig(main, "ca-app-pub-0000000000000000/0000000001")).showBanner(adContainer1);
                    new AdManager.AdLoader(main, WidgetUtils.buildAdConfig(main, "ca-app-pub-0000000000000000/0000000002")).showBanner(adContainer2);
                    new AdManager.AdLoader(main, WidgetUtils.buildAdConfig(main, "ca-app-pub-0000000000000000/0000000003")).showBanner(adContainer3);
                }
                // Progress and no-connection views are hidden once every section has been placed;
                // the threads started above may still be filling their parts.
                progress.setVisibility(View.GONE);
                noConnection.setVisibility(View.GONE);
                break;
            }
            default: {
                ForecastFragment fragment = (ForecastFragment)owner;
                List hourlyItems = (List)payload;
                LinearLayout forecastHourlyContainer = container;
                LinearLayout hourlyDetails = (LinearLayout)progressView;
                Activity activity = (Activity)target;
                // In this mode run executes on a separate thread, so the loop only inflates and
                // fills rows and never adds them to the container directly.
                Objects.requireNonNull(fragment);
                int counter = 0;
                for (WeatherManager.ForecastItem hour : (List<WeatherManager.ForecastItem>) hourlyItems) {
                    // Rows are inflated without a parent, so the LayoutParams set next decide
                    // their size: wrap content, with a 6-pixel right margin between rows.
                    View view = fragment.inflater.inflate(R.layout.row_hour, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 6, 0);
                    view.setLayoutParams(params);
                    // The pattern gives two lines, the short weekday and then the hour with
                    // minutes fixed at 00, in the city's zone; a new formatter is made for each
                    // row.
                    SimpleDateFormat format = new SimpleDateFormat("EEE\nH:00");
                    format.setTimeZone(city.timeZone);
                    // The tag is the row's position in hourlyItems, counting from 0.
                    view.setTag(counter);
                    TextView hourView = view.findViewById(R.id.fc_hourly_hour);
                    hourView.setText(format.format(hour.time));
                    ImageView icon = view.findViewById(R.id.fc_hourly_icon);
                    icon.setImageBitmap(WidgetUtils.getIconBitmap(fragment.context, city, hour));
                    TextView temp = view.findViewById(R.id.fc_hourly_temp);
                    temp.setText(hour.getTemperatureText(1, true));
                    TextView pop = view.findViewById(R.id.fc_hourly_pop);
                    // The chance gets a percent sign, for example 5 becomes "5%", and is passed to
                    // TextPadder with width 3 and a space as filler.
                    pop.setText(TextPadder.pad(String.format("%s%%", hour.precipitationChance), 3, ' '));
                    // Each row's click listener receives the row container, the shared
                    // hourlyDetails layout, this hour and the city.
                    ForecastToggleListener listener = new ForecastToggleListener(fragment, forecastHourlyContainer, hourlyDetails, hour, city);
                    view.setOnClickListener(listener);
                    // The add goes through runOnUiThread because views may only be changed on the
                    // UI thread; AddViewRunnable receives the container, the row and 0.
                    AddViewRunnable adder = new AddViewRunnable(forecastHourlyContainer, view, 0);
                    activity.runOnUiThread(adder);
                    ++counter;
                }
                break;
            }
        }
    }
}
