/*
 * Configuration screen the system opens when the user places an app widget. It reads the widget id
 * from the launching intent and keeps the result cancelled until setup succeeds. It refuses to
 * continue when the id is missing or when the widget limit for non-premium users is passed. It
 * then starts an asynchronous weather refresh whose listener holds this screen. Checking a
 * location radio button rebuilds a live preview through refreshPreview, using the text sizes and
 * colours held in fields. The add button saves those settings per widget id, returns RESULT_OK and
 * redraws all widgets.
 */
package es.garlelor.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.billing.BaseWeatherActivity;
import app.core.CrashReporter;
import app.core.Settings;
import util.ErrorCodes;

public class ActivityWidgetCfg extends BaseWeatherActivity {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, and onCreate then
     * finishes at once.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public AppWidgetProviderInfo providerInfo;

    /**
     * Maps localized label strings to widget types, so the provider's label text must equal one of
     * these resource strings for a lookup to give a type; any other label gives null.
     */
    public HashMap<String, WidgetViewBuilder.WidgetType> widgetTypes;
    /**
     * null means no colour was picked. The add button then writes no colour key, and
     * refreshPreview leaves the preview's background or text colour alone. The background value is
     * passed to getResources().getColor, so it holds a colour resource id.
     */
    public Integer backgroundColor = null;
    public Integer foregroundColor = null;
    /**
     * Alpha from 0 to 255 set on the preview background drawable and saved with the widget; 255 is
     * fully opaque.
     */
    public int opacity = 255;
    public WidgetViewBuilder.WidgetType selectedType;
    public WidgetViewBuilder widgetRenderer;
    public RadioGroup locationGroup;
    public LocationData selectedLocation;
    public RelativeLayout previewLayout;

    /**
     * Tags of the text-size buttons; ChooseMetric stores the position of the pressed tag, e.g. tag
     * "location" gives 2.
     */
    public static final String[] METRIC_TAGS = {"current_temp", "forecast", "location", "metric", "current_time"};
    /**
     * -1 means no size button has been chosen, or the pressed button's tag is not in METRIC_TAGS.
     */
    public int selectedMetricIndex = -1;
    /**
     * The handler that was installed before onCreate replaced it. The replacement forwards to it
     * after writing a crash report, and onDestroy puts it back.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public Settings prefs;

    /**
     * Text sizes in pixels, read from dimension resources in onCreate; refreshPreview applies them
     * and the add button saves them per widget.
     */
    public int degreeSize = 0;
    public int forecastDegreeSize = 0;
    public int locationSize = 0;
    public int metricSize = 0;
    public int clockSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getExternalCacheDir returns null when shared storage is unavailable, so this line
            // can throw; the catch below swallows any failure and the screen still opens without
            // crash reports.
            WidgetUtils.crashReporter = new CrashReporter(getExternalCacheDir().toString(), "es.garlelor.weather", "no-token", "release", 44, WidgetUtils.getLogger());
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // The report is written first, then the crash is passed on so the process
                    // still dies the usual way.
                    WidgetUtils.crashReporter.writeCrashReport(throwable);
                    defaultExceptionHandler.uncaughtException(thread, throwable);
                }
            });
        } catch (Exception e) {
            // Crash reporting is optional; continue without it
        }

        prefs = WidgetUtils.getPrefs(getApplicationContext());

        // Set before any early return so that backing out, the missing-id exit or the limit error
        // all tell the host not to add the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.actviity_widget_configurator);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Counts each screen opened with a valid id, bumped before the limit check, so refused
        // attempts are counted too.
        prefs.putInt2("WID_CREATED", prefs.getInt("WID_CREATED") + 1);
        Log.d("Weather", "Widgets created: " + prefs.getInt("WID_CREATED"));
        logMessage("Widget ID is: " + appWidgetId);

        providerInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);

        boolean canCreateWidget = true;
        // Only non-premium users are limited: they may go on while countWidgets returns 5 or less,
        // so a result of 6 shows the error screen and the result stays cancelled.
        if (!WidgetUtils.isPremium(this)) {
            canCreateWidget = WidgetUtils.countWidgets(this) <= 5;
        }

        if (!canCreateWidget) {
            // Returns with the error panel shown; the activity stays open and the result is still
            // RESULT_CANCELED.
            showConfigError(2);
            return;
        }

        // Anonymous HashMap subclass filled in an instance initializer; each key is a localized
        // resource string, so the map follows the current language.
        widgetTypes = new HashMap<String, WidgetViewBuilder.WidgetType>() {{
            put(getResourceString(R.string.widget_now), WidgetViewBuilder.WidgetType.Now);
            put(getResourceString(R.string.widget_now_small), WidgetViewBuilder.WidgetType.NowSmall);
            put(getResourceString(R.string.widget_forecast), WidgetViewBuilder.WidgetType.Forecast);
            put(getResourceString(R.string.widget_complete), WidgetViewBuilder.WidgetType.Complete);
            put(getResourceString(R.string.widget_now_and_forecast), WidgetViewBuilder.WidgetType.NowAndForecast);
            put(getResourceString(R.string.widget_clock), WidgetViewBuilder.WidgetType.Clock);
        }};

        clockSize = getResources().getDimensionPixelSize(R.dimen.widget_clock);
        degreeSize = getResources().getDimensionPixelSize(R.dimen.widget_degree);
        forecastDegreeSize = getResources().getDimensionPixelSize(R.dimen.widget_forecast_degree);

        // Forecast and NowAndForecast widgets use the smaller location text size; every other
        // type, or a label missing from the map, uses the normal size.
        if (widgetTypes.get(providerInfo.label) == WidgetViewBuilder.WidgetType.Forecast || widgetTypes.get(providerInfo.label) == WidgetViewBuilder.WidgetType.NowAndForecast)
            locationSize = getResources().getDimensionPixelSize(R.dimen.widget_small_location);
        else
            locationSize = getResources().getDimensionPixelSize(R.dimen.widget_location);

        metricSize = getResources().getDimensionPixelSize(R.dimen.widget_metric);

        locationGroup = findViewById(R.id.rg_location);
        // Picking a location reveals the bottom bar with the add button, then rebuilds the preview
        // for that city before the user confirms.
        locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View bottomBar = findViewById(R.id.bottom);
                bottomBar.setVisibility(View.VISIBLE);

                // Returns early when the checked id maps to no radio button, e.g. when the group
                // is cleared and reports -1.
                if (getSelectedLocationTag(ActivityWidgetCfg.this) == null)
                    return;

                // The checked button's tag is the key findCity resolves; refreshPreview reads
                // selectedLocation.id, so it runs only after this assignment.
                selectedLocation = WidgetUtils.getWidgetData(getApplicationContext()).findCity(getSelectedLocationTag(ActivityWidgetCfg.this));
                refreshPreview();
            }
        });

        findViewById(R.id.btn_add_widget).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Without a chosen location nothing is saved and the screen stays open.
                        if (getSelectedLocationTag(ActivityWidgetCfg.this) == null)
                            return;

                        String selectedCity = getSelectedLocationTag(ActivityWidgetCfg.this);
                        // Each setting goes under a key ending in the widget id, e.g.
                        // "WIDGET_OPACITY-42" for id 42, so every widget keeps its own setup.
                        // Colours are written only when chosen, so an unset colour leaves any
                        // earlier value under that key untouched.
                        prefs.putString2("WIDGET_LOCATION_TO_SHOW-" + appWidgetId, selectedCity);
                        if (foregroundColor != null) {
                            prefs.putInt2("WIDGET_FOREGROUND-" + appWidgetId, foregroundColor);
                        }
                        if (backgroundColor != null) {
                            prefs.putInt2("WIDGET_BACKGROUND-" + appWidgetId, backgroundColor);
                        }
                        prefs.putInt2("WIDGET_OPACITY-" + appWidgetId, opacity);
                        prefs.putInt2("WIDGET_DEGREE_SIZE-" + appWidgetId, degreeSize);
                        prefs.putInt2("WIDGET_FORECAST_DEGREE_SIZE-" + appWidgetId, forecastDegreeSize);
                        prefs.putInt2("WIDGET_LOCATION_SIZE-" + appWidgetId, locationSize);
                        prefs.putInt2("WIDGET_METRIC_SIZE-" + appWidgetId, metricSize);
                        prefs.putInt2("WIDGET_CLOCK_SIZE-" + appWidgetId, clockSize);

                        // The host adds the widget only when the result is OK and carries this
                        // widget id.
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                        finish();

                        // finish() only asks for the activity to close, so this still runs and
                        // redraws widgets with the settings just written.
                        WidgetUtils.getWidgetData(ActivityWidgetCfg.this).updateWidgets();
                    }
                }

        );

        // The current-time size button is shown only for Clock widgets. NowSmall hides the metrics
        // button and Forecast hides the current-temperature button, since those widgets do not
        // show that text.
        findViewById(R.id.btn_current_time).setVisibility(View.GONE);
        String label = providerInfo.loadLabel(getPackageManager());
        WidgetViewBuilder.WidgetType widgetType = widgetTypes.get(label);
        switch (widgetType) {
            case NowSmall:
                findViewById(R.id.btn_metrics).setVisibility(View.GONE);
                break;
            case Forecast:
                findViewById(R.id.btn_current_temp).setVisibility(View.GONE);
                break;
            case Clock:
                findViewById(R.id.btn_current_time).setVisibility(View.VISIBLE);
                break;
        }

        // The refresh runs asynchronously; passing true and a listener bound to this screen lets
        // the setup continue once data arrives.
        WidgetUtils.getWidgetData(this).updateWeatherAsync(true, new UpdateCallback(this));
    }

    @Override
    public void onDestroy() {
        // The handler set in onCreate holds this screen, so the one it wrapped comes back.
        if (defaultExceptionHandler != null)
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        super.onDestroy();
    }

    /**
     * Update listener handed to the weather refresh; WeatherUpdateTask uses it to reach this
     * screen and post the setup task to its UI thread.
     */
    public static class UpdateCallback implements WeatherController.UpdateListener {
        public final ActivityWidgetCfg cfg;

        public UpdateCallback(ActivityWidgetCfg cfg) {
            this.cfg = cfg;
        }
    }

    /**
     * Builds a new WidgetViewBuilder from selectedLocation, that location's cached weather and
     * selectedType. It inflates either the clock layout or the shared widget template and fills in
     * current and today's values. It then swaps the result into previewLayout with the chosen
     * sizes and colours. selectedLocation must be set first.
     */
    public final void refreshPreview() {
        WidgetViewBuilder builder = new WidgetViewBuilder(getApplicationContext(), appWidgetId, selectedLocation, WidgetUtils.getWidgetData(this).weatherCache.get(selectedLocation.id), selectedType);
        widgetRenderer = builder;

        WeatherManager.ForecastItem current;
        WeatherManager.ForecastItem today;
        try {
            // The first item holds current conditions and the second gives today's min and max; if
            // either call throws, e.g. with no cached weather, the old preview stays.
            current = builder.weather.getFirstItem();
            today = builder.weather.getSecondItem();
        } catch (Exception e) {
            // No weather data yet, nothing to preview
            return;
        }

        // timeFormat is moved to the location's zone, but localTimeFormat keeps the device zone
        // and gives the "updated" stamp. Date and weekday use the location's zone, so near
        // midnight the preview can show a different day from the device's.
        DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
        DateFormat localTimeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
        timeFormat.setTimeZone(builder.location.timeZone);
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat dayFormat = new SimpleDateFormat("EEEE");
        dateFormat.setTimeZone(builder.location.timeZone);
        dayFormat.setTimeZone(builder.location.timeZone);

        LinearLayout view;
        // Clock widgets have their own layout; every other type shares widget_template and removes
        // sections it does not need further down.
        if (builder.widgetType == WidgetViewBuilder.WidgetType.Clock) {
            view = (LinearLayout) builder.inflater.inflate(R.layout.widget_clock, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextClock) view.findViewById(R.id.text_clock)).setTimeZone(builder.location.timeZone.getID());
            ((ImageView) view.findViewById(R.id.clock_icon)).setImageBitmap(WidgetUtils.getIconBitmap(builder.context, builder.location, current));
            ((ImageView) view.findViewById(R.id.clock_img_humidity)).setImageDrawable(builder.resources.getDrawable(R.drawable.humidity));
            ((TextView) view.findViewById(R.id.clock_city)).setText(builder.location.getDisplayName(builder.context));
            ((TextView) view.findViewById(R.id.clock_degree)).setText(current.getTemperatureText(1, true));
            ((TextView) view.findViewById(R.id.clock_date)).setText(String.format("%s, %s", dayFormat.format(new Date()), dateFormat.format(new Date())));
            ((TextView) view.findViewById(R.id.clock_humidity)).setText(String.format(Locale.getDefault(), "%d %%", current.humidity));
            ((TextView) view.findViewById(R.id.clock_wind_speed)).setText(current.getWindSpeedText(builder.context));
            ((TextView) view.findViewById(R.id.clock_minmax)).setText(String.format("%s / %s", today.getTemperatureText(2, true), today.getTemperatureText(3, true)));
            ((ImageView) view.findViewById(R.id.clock_img_wind)).setImageBitmap(builder.getRotatedBitmap(R.drawable.wind, current.windDirection));
            ((TextView) view.findViewById(R.id.clock_updated)).setText(String.format("%s %s", builder.getString(R.string.updated), localTimeFormat.format(new Date())));
            // Condition text is set only when present, so otherwise the layout's default text
            // remains.
            if (current.condition.hasText()) {
                ((TextView) view.findViewById(R.id.clock_condition)).setText(current.condition.getTextOrEmpty());
            }

            LinearLayout clockForecast = view.findViewById(R.id.clock_forecast);
            // Adds at most the first three of the next six days: on the fourth item count becomes
            // 4 and the loop stops before adding it.
            int count = 0;
            for (WeatherManager.ForecastItem day : builder.weather.getNextSixDays()) {
                count++;
                if (count > 3) break;
                clockForecast.addView(builder.inflateForecastDay(day));
            }
        } else {
            view = (LinearLayout) builder.inflater.inflate(R.layout.widget_template, null);
            view.findViewById(R.id.widget_holder).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout currentLayout = view.findViewById(R.id.widget_current);
            LinearLayout currentMetrics = view.findViewById(R.id.widget_current_metrics);
            LinearLayout forecastLayout = view.findViewById(R.id.widget_forecast);
            LinearLayout forecastLocation = view.findViewById(R.id.widget_forecast_location);
            LinearLayout nowPlusDays = view.findViewById(R.id.widget_nowplusthreedays);
            ((ImageView) view.findViewById(R.id.w_wind_img)).setImageDrawable(builder.resources.getDrawable(R.drawable.wind));
            ((ImageView) view.findViewById(R.id.w_humidity_img)).setImageDrawable(builder.resources.getDrawable(R.drawable.humidity));
            // The location marker icons appear only for the device's current location; for any
            // other city both marker views are hidden.
            if (builder.location.isCurrent()) {
                ((ImageView) view.findViewById(R.id.w_current_is_current_location)).setImageDrawable(builder.resources.getDrawable(R.drawable.current_location));
                ((ImageView) view.findViewById(R.id.w_fc_is_current_location)).setImageDrawable(builder.resources.getDrawable(R.drawable.current_location));
            } else {
                view.findViewById(R.id.w_current_is_current_location).setVisibility(View.GONE);
                view.findViewById(R.id.w_fc_is_current_location).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.w_current_location)).setText(builder.location.getDisplayName(builder.context));
            ((TextView) view.findViewById(R.id.w_fc_location)).setText(builder.location.getDisplayName(builder.context));
            ((TextView) view.findViewById(R.id.w_current_stamp)).setText(String.format("%s %s", builder.getString(R.string.updated), localTimeFormat.format(new Date())));
            ((TextView) view.findViewById(R.id.w_fc_stamp)).setText(String.format("%s %s", builder.getString(R.string.updated), localTimeFormat.format(new Date())));
            if (current.condition.hasText()) {
                ((TextView) view.findViewById(R.id.w_current_condition)).setText(current.condition.getTextOrEmpty());
            }
            ((ImageView) view.findViewById(R.id.w_current_image)).setImageBitmap(WidgetUtils.getIconBitmap(builder.context, builder.location, current));
            ((ImageView) view.findViewById(R.id.now_and_fc_image)).setImageBitmap(WidgetUtils.getIconBitmap(builder.context, builder.location, current));
            ((TextView) view.findViewById(R.id.w_current_temp)).setText(current.getTemperatureText(1, true));
            ((TextView) view.findViewById(R.id.now_and_fc_temp)).setText(current.getTemperatureText(1, true));
            ((TextView) view.findViewById(R.id.w_current_max)).setText(today.getTemperatureText(3, true));
            ((TextView) view.findViewById(R.id.now_and_fc_max)).setText(today.getTemperatureText(3, true));
            ((TextView) view.findViewById(R.id.w_current_min)).setText(today.getTemperatureText(2, true));
            ((TextView) view.findViewById(R.id.now_and_fc_min)).setText(today.getTemperatureText(2, true));
            ((TextView) view.findViewById(R.id.w_current_wind)).setText(String.format("%s %s", builder.getString(R.string.wind), current.getWindSpeedText(builder.context)));
            ((TextView) view.findViewById(R.id.w_current_humidity)).setText(String.format("%s %s%%", builder.getString(R.string.humidity), current.humidity));

            // Removes template sections by type. Now keeps only the current block, and NowSmall
            // also hides its metrics row. Forecast keeps the forecast and its location header, and
            // Complete keeps current and forecast. NowAndForecast keeps the location header and
            // the combined now-plus-days block.
            WidgetViewBuilder.WidgetType type = builder.widgetType;
            if (type == WidgetViewBuilder.WidgetType.Now) {
                view.removeView(forecastLayout);
                view.removeView(forecastLocation);
                view.removeView(nowPlusDays);
            } else if (type == WidgetViewBuilder.WidgetType.NowSmall) {
                view.removeView(forecastLayout);
                view.removeView(forecastLocation);
                view.removeView(nowPlusDays);
                currentMetrics.setVisibility(View.GONE);
            } else if (type == WidgetViewBuilder.WidgetType.Forecast) {
                view.removeView(currentLayout);
                view.removeView(nowPlusDays);
            } else if (type == WidgetViewBuilder.WidgetType.Complete) {
                view.removeView(forecastLocation);
                view.removeView(nowPlusDays);
            } else if (type == WidgetViewBuilder.WidgetType.NowAndForecast) {
                view.removeView(currentLayout);
                view.removeView(forecastLayout);
            }

            // Forecast and Complete list all of the next six days; removeAllViews first clears
            // whatever children the template already holds.
            if (builder.widgetType == WidgetViewBuilder.WidgetType.Forecast || builder.widgetType == WidgetViewBuilder.WidgetType.Complete) {
                forecastLayout.removeAllViews();
                for (WeatherManager.ForecastItem day : builder.weather.getNextSixDays()) {
                    forecastLayout.addView(builder.inflateForecastDay(day));
                }
            }

            // The loop stops as soon as three days have been added, or earlier if fewer days
            // exist.
            if (builder.widgetType == WidgetViewBuilder.WidgetType.NowAndForecast) {
                LinearLayout nowPlusDaysForecast = view.findViewById(R.id.widget_nowplusthreedays_forecast);
                nowPlusDaysForecast.removeAllViews();
                Iterator<WeatherManager.ForecastItem> iterator = builder.weather.getNextSixDays().iterator();
                // At most three forecast days next to the current weather
                while (iterator.hasNext()) {
                    nowPlusDaysForecast.addView(builder.inflateForecastDay(iterator.next()));
                    if (nowPlusDaysForecast.getChildCount() >= 3) break;
                }
            }
        }

        // removeAllViewsInLayout drops the previous preview without a layout pass; addView then
        // requests one for the new tree.
        previewLayout.removeAllViewsInLayout();
        previewLayout.addView(view);
        // Sizes and colours are applied after attaching, so the builder walks the newly added
        // preview tree.
        widgetRenderer.changeFontSize(previewLayout, degreeSize, forecastDegreeSize, locationSize, metricSize, clockSize);
        if (backgroundColor != null) {
            // backgroundColor is resolved as a colour resource id, and the alpha is set on the
            // drawable that setBackgroundColor has just installed.
            previewLayout.setBackgroundColor(widgetRenderer.context.getResources().getColor(backgroundColor));
            previewLayout.getBackground().setAlpha(opacity);
        }

        if (foregroundColor != null) {
            widgetRenderer.applyTextColor(previewLayout, foregroundColor);
        }
    }

    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById(-1) finds no
     * view, so null means no location. Otherwise the button's tag, as text, is the city key.
     */
    public static String getSelectedLocationTag(ActivityWidgetCfg activity) {
        RadioButton rb = activity.findViewById(activity.locationGroup.getCheckedRadioButtonId());
        if (rb == null) return null;
        return rb.getTag().toString();
    }

    /**
     * Takes the pressed size button. It highlights every Button child of text_sizes_container
     * whose tag equals that button's tag and resets the others, then records the tag's position in
     * METRIC_TAGS.
     */
    public void ChooseMetric(View v) {
        String selectedMetric = v.getTag().toString();

        LinearLayout textSizesContainer = findViewById(R.id.text_sizes_container);
        for (int i = 0; i < textSizesContainer.getChildCount(); i++) {
            View child = textSizesContainer.getChildAt(i);
            if (child instanceof Button) {
                if (child.getTag().toString().equals(selectedMetric))
                    child.setBackground(getResources().getDrawable(R.drawable.button_secondary_pressed));
                else
                    child.setBackground(getResources().getDrawable(R.drawable.button_secondary));
            }
        }


        // Reset first so a tag not found in METRIC_TAGS leaves -1.
        selectedMetricIndex = -1;
        if (selectedMetric == null) {
            for (int i = 0; i < METRIC_TAGS.length; i++) {
                if (METRIC_TAGS[i] == null) {
                    selectedMetricIndex = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < METRIC_TAGS.length; i++) {
                if (selectedMetric.equals(METRIC_TAGS[i])) {
                    selectedMetricIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Hides the configuration and preview areas and shows the error panel. ErrorCodes.ordinal of
     * the code picks the message: 0 shows the locations message and 1 the too-many-widgets
     * message. Any other result leaves both message views as the layout sets them.
     */
    public final void showConfigError(int errCode) {
        findViewById(R.id.widget_configuration_container).setVisibility(View.GONE);
        findViewById(R.id.widget_preview_wrapper).setVisibility(View.GONE);
        findViewById(R.id.widget_conf_error).setVisibility(View.VISIBLE);

        switch (ErrorCodes.ordinal(errCode)) {
            case 0:
                findViewById(R.id.conf_error_locations).setVisibility(View.VISIBLE);
                findViewById(R.id.conf_error_too_many_widgets).setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.conf_error_locations).setVisibility(View.GONE);
                findViewById(R.id.conf_error_too_many_widgets).setVisibility(View.VISIBLE);
                break;
        }
    }
}
