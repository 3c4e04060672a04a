/*
 * Builds Android home-screen widget content as RemoteViews from a forecast, a location and
 * per-widget settings, and also builds ordinary views for an in-app preview and colour picker. The
 * first constructor captures the location, forecast, widget type and settings and reads any cached
 * air-quality result; buildWidgetViews then picks a layout by widget type and calls the populate
 * and day-building methods that fill it. Every text size, foreground colour, background colour and
 * opacity is read from settings keys suffixed with "-" plus the widget id, so each widget instance
 * is styled on its own. A stored colour of 0 leaves the layout's own colours in place. The
 * tag-driven changeFontSize and applyTextColor walk inflated view trees such as the ones
 * inflateForecastDay produces.
 */
package es.garlelor.weather;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.ContextHelper;

import util.ErrorCodes;
import app.core.AirQualityClient;
import app.core.Settings;
import app.billing.PollutionIndexInfo;
import app.billing.WidgetIntentHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * context, log and getString are not declared here and come from ContextHelper; every builder
 * method reads the fields set by the first constructor.
 */
public class WidgetViewBuilder extends ContextHelper {

    public LayoutInflater inflater;
    /**
     * Settings read with keys such as "WIDGET_FOREGROUND-" plus widgetId; for colours a stored 0
     * is treated as not set.
     */
    public Settings prefs;
    public Resources resources;
    public LocationData location;
    public WidgetType widgetType;
    /**
     * In every layout the first item supplies the current readings and the second supplies the
     * today minimum and maximum; getNextSixDays supplies the day strips.
     */
    public WeatherManager.Forecast weather;
    /**
     * Stays null unless the ENABLE_AQI setting is 1 and the cache returned a result; null hides
     * every AQI view.
     */
    public AirQualityClient.AirQualityResult airQuality;
    /**
     * Suffix for all per-widget settings keys, so two widgets of the same type can carry different
     * sizes and colours.
     */
    public int widgetId;

    public WidgetViewBuilder(Context context, int widgetId, LocationData location, WeatherManager.Forecast weather, WidgetType widgetType) {
        super(context);

        this.location = location;
        this.weather = weather;
        this.widgetType = widgetType;

        prefs = WidgetUtils.getPrefs(context);
        resources = context.getResources();
        inflater = LayoutInflater.from(context);

        this.widgetId = widgetId;

        // AQI data is read from the cache under the location key during construction, only when
        // the setting equals 1; there is no network access here. A null result later hides the
        // AQI views.
        if (prefs.getInt("ENABLE_AQI") == 1) {
            AirQualityClient aqiClient = new PollutionIndexInfo(context);
            AirQualityClient.AirQualityRequest request = new AirQualityClient.AirQualityRequest(location.latitude, location.longitude);

            airQuality = aqiClient.loadCachedAqi(location.id, request);
        }
    }

    /**
     * Clears the container first so repeated builds don't append duplicate days. Every day item
     * is added, with no limit here.
     */
    public final void populateForecast(RemoteViews views) {
        views.removeAllViews(R.id.widget_forecast);

        // Days are built with style 1, the regular day layout, while the three-day strips in the
        // other types use the tight layout.
        for (WeatherManager.ForecastItem item : weather.getNextSixDays()) {
            RemoteViews dayView = buildForecastDay(item, 1);
            views.addView(R.id.widget_forecast, dayView);
        }
    }

    /**
     * Fills the current-conditions section in place; buildWidgetViews calls it for the Now,
     * NowSmall and Complete types after removing the sections those types don't show.
     */
    public final void populateCurrent(RemoteViews views) {
        WeatherManager.ForecastItem now = weather.getFirstItem();
        WeatherManager.ForecastItem today = weather.getSecondItem();

        // Returning early leaves the section as the layout defines it, but buildWidgetViews still
        // applies the background and click intent afterwards.
        if (now == null || today == null) {
            log("UpdateNow() will not update because now or today is null");

            return;
        }

        // Size kinds used throughout are 1 for the current temperature, 2 for forecast
        // temperatures, 3 for the location and 4 for metrics, each set in raw pixels.
        views.setTextViewText(R.id.w_current_temp, now.getTemperatureText(1, true));
        views.setTextViewTextSize(R.id.w_current_temp, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(1));
        views.setTextViewText(R.id.w_current_max, today.getTemperatureText(3, true));
        views.setTextViewTextSize(R.id.w_current_max, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(2));
        views.setTextViewText(R.id.w_current_min, today.getTemperatureText(2, true));
        views.setTextViewTextSize(R.id.w_current_min, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(2));
        views.setImageViewBitmap(R.id.w_current_image, WidgetUtils.getIconBitmap(context, location, now));
        views.setTextViewText(R.id.w_current_location, location.getDisplayName(context));
        views.setTextViewTextSize(R.id.w_current_location, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(3));

        // An empty condition is hidden with GONE rather than set to empty text, so it takes no
        // space in the layout.
        if (now.condition.hasText()) {
            views.setTextViewText(R.id.w_current_condition, now.condition.getTextOrEmpty());
            views.setTextViewTextSize(R.id.w_current_condition, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
        } else {
            views.setViewVisibility(R.id.w_current_condition, View.GONE);
        }

        // Html.fromHtml bolds only the value, giving a line of the form "label: <b>value</b>"
        // where the label comes from a string resource.
        views.setTextViewText(R.id.w_current_wind, Html.fromHtml(WidgetUtils.getString(context, R.string.wind) + ": <b>" + now.getWindSpeedText(context) + "</b>"));
        views.setTextViewTextSize(R.id.w_current_wind, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
        views.setTextViewText(R.id.w_wind_direction, LocationData.getWindDirectionText(context, now.windDirection));
        views.setTextViewTextSize(R.id.w_wind_direction, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

        // The negated comparison also hides the AQI when distance is NaN, since NaN < 10000 is
        // false; only a result nearer than 10000 is shown.
        if (airQuality == null || !(airQuality.distance < 10000.0F)) {
            views.setViewVisibility(R.id.w_current_aqi_container, View.GONE);
        } else {
            AirQualityClient.AqiLevel level = airQuality.getLevel();
            // COLOR_MAP yields a colour resource id, which is resolved to an ARGB value on the
            // next line.
            int color = PollutionIndexInfo.COLOR_MAP.get(level);

            views.setInt(R.id.w_current_aqi_box, "setBackgroundColor", resources.getColor(color));
            views.setTextColor(R.id.w_current_aqi, resources.getColor(R.color.pollution_index_digit));
            views.setTextViewTextSize(R.id.w_current_aqi, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
            views.setTextViewText(R.id.w_current_aqi, String.format("%s", airQuality.aqi));
            views.setTextViewTextSize(R.id.w_current_aqi_title, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
        }

        // The arrow bitmap is decoded and rotated on each call; postRotate turns it by
        // windDirection degrees, clockwise on screen, and createBitmap grows the bounds to fit, so
        // a 100x100 arrow at 45 degrees comes out about 142x142.
        Bitmap bmpOriginal = BitmapFactory.decodeResource(context.getResources(), R.drawable.wind_direction);
        Matrix mat = new Matrix();
        mat.postRotate(now.windDirection);
        views.setImageViewBitmap(R.id.w_wind_img, Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), mat, true));
        views.setTextViewText(R.id.w_current_humidity, Html.fromHtml(WidgetUtils.getString(context, R.string.humidity) + ": <b>" + now.humidity + "%</b>"));
        views.setImageViewResource(R.id.w_humidity_img, R.drawable.humidity);
        views.setTextViewTextSize(R.id.w_current_humidity, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
        // The stamp reads as the localized "updated" word, a space, and the forecast's formatted
        // time.
        views.setTextViewText(R.id.w_current_stamp, getString(R.string.updated) + " " + weather.getFormattedTime());
        views.setTextViewTextSize(R.id.w_current_stamp, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

        // The current-location marker is shown only when the location is the device's own;
        // otherwise it is removed from layout with GONE.
        if (location.isCurrent()) {
            views.setImageViewResource(R.id.w_current_is_current_location, R.drawable.current_location);
        } else {
            views.setViewVisibility(R.id.w_current_is_current_location, View.GONE);
        }

        // The setting holds a colour resource id, not an ARGB value; 0 keeps the layout colours.
        int foregroundColor = prefs.getInt("WIDGET_FOREGROUND-" + widgetId);

        if (foregroundColor != 0) {
            // getColor throws for an id that doesn't resolve, and since each call resolves the
            // same id the first one fails and no view is recoloured.
            try {
                views.setTextColor(R.id.w_current_temp, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_max, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_min, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_location, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_condition, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_wind, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_wind_direction, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_humidity, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_stamp, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_current_aqi_title, resources.getColor(foregroundColor));
            } catch (Exception ex) {
                // ignore colors that can't be resolved
            }
        }
    }

    /**
     * Fills the location line, update stamp and current-location marker above a forecast; used by
     * the Forecast and NowAndForecast types.
     */
    public final void populateForecastHeader(RemoteViews views) {
        views.setTextViewText(R.id.w_fc_location, location.getDisplayName(context));
        views.setTextViewTextSize(R.id.w_fc_location, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(3));
        views.setTextViewText(R.id.w_fc_stamp, getString(R.string.updated) + " " + weather.getFormattedTime());
        views.setTextViewTextSize(R.id.w_fc_stamp, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

        if (location.isCurrent()) {
            views.setImageViewResource(R.id.w_fc_is_current_location, R.drawable.current_location);
        } else {
            views.setViewVisibility(R.id.w_fc_is_current_location, View.GONE);
        }

        int foregroundColor = prefs.getInt("WIDGET_FOREGROUND-" + widgetId);

        if (foregroundColor != 0) {
            try {
                views.setTextColor(R.id.w_fc_location, resources.getColor(foregroundColor));
                views.setTextColor(R.id.w_fc_stamp, resources.getColor(foregroundColor));
            } catch (Exception ex) {
                // ignore colors that can't be resolved
            }
        }
    }

    /**
     * Chooses the layout and which sections buildWidgetViews keeps and fills; only Clock uses a
     * separate layout.
     */
    public enum WidgetType {Now, NowSmall, Forecast, Complete, NowAndForecast, Clock};

    /**
     * Sets pixel text sizes on an inflated view tree, not on RemoteViews, choosing the size by
     * each TextView's tag, such as the "forecast_temp" and "metric" tags that inflateForecastDay
     * sets. Recursion goes only into LinearLayout and RelativeLayout children, so text inside any
     * other container type is left unchanged.
     */
    public void changeFontSize(ViewGroup vg,
                                      int currentTemp,
                                      int forecastTemp,
                                      int location,
                                      int metrics,
                                      int currentTime) {
        log(String.format("ChangeFontSize: currentTemp %s, forecastTemp %s, location %s, metrics %s", currentTemp, forecastTemp, location, metrics));

        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;

                // Views without a tag keep their size, which lets a layout exclude labels from
                // resizing just by leaving them untagged.
                if (tv.getTag() == null) {
                    log("FontSizes: Skipping TV without tag with text: " + tv.getText());

                    continue;
                }

                String tag = tv.getTag().toString();

                switch (tag) {
                    case "current_temp":
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTemp);
                        break;

                    case "forecast_temp":
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, forecastTemp);
                        break;

                    case "location":
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, location);
                        break;

                    case "metric":
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics);
                        break;

                    case "current_time":
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTime);
                        break;

                    default:
                        log("FontSize: Didn't TV recognize tag: " + tag);
                        break;
                }
            } else if (v instanceof LinearLayout) {
                log("FontSize: Traversing children in a LL");
                changeFontSize((ViewGroup) v, currentTemp, forecastTemp, location, metrics, currentTime);
            } else if (v instanceof RelativeLayout) {
                log("FontSize: Traversing children in RL");
                changeFontSize((ViewGroup) v, currentTemp, forecastTemp, location, metrics, currentTime);
            }
        }
    }

    /**
     * textColor is a colour resource id resolved for each TextView; traversal follows the same
     * LinearLayout and RelativeLayout rule as changeFontSize, and an unresolvable id throws here
     * since nothing catches it.
     */
    public void applyTextColor(ViewGroup vg, int textColor) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;

                tv.setTextColor(resources.getColor(textColor));
            } else if (v instanceof LinearLayout || v instanceof RelativeLayout) {
                applyTextColor((ViewGroup)v, textColor);
            }
        }
    }

    /**
     * Receives the chosen colour resource id from createColorPicker, not a resolved ARGB value.
     */
    public interface ColorSelectionListener {
        void onColorSelected(int color);
    }

    /**
     * Ten colour resource ids; their order is the left-to-right order of the swatches in
     * createColorPicker.
     */
    public List<Integer> colorIds = new ArrayList<Integer>() {{
       add(R.color.color1);
       add(R.color.color2);
       add(R.color.color3);
       add(R.color.color4);
       add(R.color.color5);
       add(R.color.color6);
       add(R.color.color7);
       add(R.color.color8);
       add(R.color.color9);
       add(R.color.color10);
    }};

    /**
     * Builds a horizontal row of one clickable cell per entry in colorIds, each holding a square
     * swatch. A click resets every cell to the bordered background, marks the clicked cell as
     * pressed and then notifies the listener, so exactly one cell looks selected after each click.
     */
    public View createColorPicker(ColorSelectionListener listener) {
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(containerParams);

        for (Integer colorId : colorIds) {
           RelativeLayout colorCell = new RelativeLayout(context);
           // Weight 1.0 on every cell splits the row width evenly, so the ten cells each take a
           // tenth.
           LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.WRAP_CONTENT,
                   LinearLayout.LayoutParams.WRAP_CONTENT,
                   1.0f);

           colorCell.setLayoutParams(cellParams);
           colorCell.setGravity(Gravity.CENTER);

           RelativeLayout colorSwatch = new RelativeLayout(context);
           // 60 by 60 and the 10 margins are raw pixels, so the swatch's physical size varies with
           // screen density.
           RelativeLayout.LayoutParams swatchParams =  new RelativeLayout.LayoutParams(60, 60);

           swatchParams.setMargins(10, 10, 10, 10);
           colorSwatch.setLayoutParams(swatchParams);
           colorSwatch.setBackgroundColor(resources.getColor(colorId));
           colorSwatch.setPadding(10,  10,  10, 10);

           colorCell.addView(colorSwatch);
           colorCell.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Every child is cast to RelativeLayout; this holds because the loop below only
                  // ever adds RelativeLayout cells to the container.
                  for (int i = 0; i < container.getChildCount(); i++) {
                      RelativeLayout node = (RelativeLayout) container.getChildAt(i);

                      //noinspection deprecation
                      node.setBackground(context.getResources().getDrawable(R.drawable.bordered_background_colored));
                  }

                  //noinspection deprecation
                  v.setBackground(context.getResources().getDrawable(R.drawable.background_button_pressed));
                  // colorId is the value captured for this cell's loop pass, so each cell reports
                  // its own colour.
                  listener.onColorSelected(colorId);
              }
           });

           container.addView(colorCell);
        }

        return container;
    }

    /**
     * Builds one forecast day as RemoteViews; style 1 picks the regular day layout and any other
     * value the tight layout. The caller adds the result to a container it has cleared first.
     */
    public final RemoteViews buildForecastDay(WeatherManager.ForecastItem forecastItem, int style) {
        int layoutId = style == 1 ? R.layout.widget_forecast_day : R.layout.widget_forecast_day_tight_layout;
        RemoteViews day = new RemoteViews(context.getPackageName(), layoutId);

        // SimpleDateFormat "EE" gives the short weekday name in the device's default locale and
        // time zone, unlike the Clock date, which switches to the location's zone.
        day.setTextViewText(R.id.w_fc_dow, new SimpleDateFormat("EE", Locale.getDefault()).format(forecastItem.time));
        day.setTextViewTextSize(R.id.w_fc_dow, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
        day.setTextViewText(R.id.w_fc_max, forecastItem.getTemperatureText(3, true));
        day.setTextViewTextSize(R.id.w_fc_max, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(2));
        day.setTextViewText(R.id.w_fc_min, forecastItem.getTemperatureText(2, true));
        day.setTextViewTextSize(R.id.w_fc_min, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(2));
        day.setImageViewBitmap(R.id.w_fc_icon, WidgetUtils.getIconBitmap(context, location, forecastItem));

        // Same foreground rule as the other sections: 0 keeps layout colours, and an unresolvable
        // id recolours nothing.
        int foregroundColor = prefs.getInt("WIDGET_FOREGROUND-" + widgetId);

        if (foregroundColor != 0) {
            try {
                day.setTextColor(R.id.w_fc_dow, resources.getColor(foregroundColor));
                day.setTextColor(R.id.w_fc_max, resources.getColor(foregroundColor));
                day.setTextColor(R.id.w_fc_min, resources.getColor(foregroundColor));
            } catch (Exception ex) {
                // ignore colors that can't be resolved
            }
        }

        return day;
    }

    /**
     * Builds a day as an ordinary view for in-app use, tagging its texts so changeFontSize can
     * resize them later.
     */
    public View inflateForecastDay(WeatherManager.ForecastItem forecastItem) {
        // With a null parent the root's XML layout parameters are not applied, which is why
        // parameters are set explicitly below.
        LinearLayout day = (LinearLayout) inflater.inflate(R.layout.widget_forecast_day, null);
        ImageView icon = day.findViewById(R.id.w_fc_icon);

        icon.setImageBitmap(WidgetUtils.getIconBitmap(context, location, forecastItem));

        TextView maxTemp = day.findViewById(R.id.w_fc_max);
        TextView minTemp = day.findViewById(R.id.w_fc_min);
        TextView weekDay = day.findViewById(R.id.w_fc_dow);

        maxTemp.setText(forecastItem.getTemperatureText(3, true));
        // These tags are the keys changeFontSize matches; changing them means changing its switch
        // cases too.
        maxTemp.setTag("forecast_temp");
        minTemp.setText(forecastItem.getTemperatureText(2, true));
        minTemp.setTag("forecast_temp");
        weekDay.setText(new SimpleDateFormat("EE", Locale.getDefault()).format(forecastItem.time));
        weekDay.setTag("metric");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 pixel right margin separates days, and weight 1.0 shares the row width among them.
        params.setMargins(0, 0, 10, 0);
        params.weight = 1.0f;
        day.setLayoutParams(params);

        return day;
    }

    @SuppressLint("RemoteViewLayout")
    public RemoteViews buildWidgetViews() {
        // Every type except Clock shares one template and removes the sections it doesn't show.
        RemoteViews views = widgetType == WidgetType.Clock ?
                new RemoteViews(context.getPackageName(), R.layout.widget_clock) :
                new RemoteViews(context.getPackageName(), R.layout.widget_template);

        // Now keeps only the current section by emptying the forecast, forecast header and
        // three-day containers.
        if (widgetType == WidgetType.Now) {
            views.removeAllViews(R.id.widget_forecast);
            views.removeAllViews(R.id.widget_forecast_location);
            views.removeAllViews(R.id.widget_nowplusthreedays);
            populateCurrent(views);
        } else if (widgetType == WidgetType.NowSmall) {
            views.removeAllViews(R.id.widget_forecast);
            views.removeAllViews(R.id.widget_forecast_location);
            views.removeAllViews(R.id.widget_nowplusthreedays);
            populateCurrent(views);
            // This removal is recorded after populateCurrent, so the metrics container ends empty
            // whatever populateCurrent set inside it; only the temperature, icon and location rows
            // remain.
            views.removeAllViews(R.id.widget_current_metrics);
        } else if (widgetType == WidgetType.Forecast) {
            views.removeAllViews(R.id.widget_current);
            views.removeAllViews(R.id.widget_nowplusthreedays);
            populateForecast(views);
            populateForecastHeader(views);
        } else if (widgetType == WidgetType.Complete) {
            // Complete keeps both the current section and the six-day forecast, dropping only the
            // forecast header and three-day strip.
            views.removeAllViews(R.id.widget_forecast_location);
            views.removeAllViews(R.id.widget_nowplusthreedays);
            populateCurrent(views);
            populateForecast(views);
        } else if (widgetType == WidgetType.NowAndForecast) {
            // NowAndForecast empties the current and full forecast sections and fills its own
            // compact temperature row plus a three-day strip.
            views.removeAllViews(R.id.widget_current);
            views.removeAllViews(R.id.widget_forecast);

            WeatherManager.ForecastItem now = weather.getFirstItem();
            WeatherManager.ForecastItem today = weather.getSecondItem();

            if (now == null || today == null) {
                log("UpdateNowPlusForecast() not updating because now or today is null");
            } else {
                views.setTextViewText(R.id.now_and_fc_temp, now.getTemperatureText(1, true));
                views.setTextViewTextSize(R.id.now_and_fc_temp, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(1));
                views.setTextViewText(R.id.now_and_fc_max, today.getTemperatureText(3, true));
                views.setTextViewTextSize(R.id.now_and_fc_max, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(2));
                views.setTextViewText(R.id.now_and_fc_min, today.getTemperatureText(2, true));
                views.setTextViewTextSize(R.id.now_and_fc_min, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(2));
                views.setImageViewBitmap(R.id.now_and_fc_image, WidgetUtils.getIconBitmap(context, location, now));

                // Cleared before adding so a rebuilt widget does not repeat days.
                views.removeAllViews(R.id.widget_nowplusthreedays_forecast);

                int count = 0;

                // count is raised before each add and checked after it, so at most three days are
                // added: items one to three are added and the loop stops after the third.
                for (WeatherManager.ForecastItem item : weather.getNextSixDays()) {
                    count++;

                    RemoteViews dayView = buildForecastDay(item, 2);
                    views.addView(R.id.widget_nowplusthreedays_forecast, dayView);

                    if (count >= 3) {
                        break;
                    }
                }

                int foregroundColor = prefs.getInt("WIDGET_FOREGROUND-" + widgetId);

                if (foregroundColor != 0) {
                    try {
                        views.setTextColor(R.id.now_and_fc_temp, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.now_and_fc_max, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.now_and_fc_min, resources.getColor(foregroundColor));
                    } catch (Exception ex) {
                        // ignore colors that can't be resolved
                    }
                }
            }

            // The header is filled even when now or today is null, so the location and update time
            // still show.
            populateForecastHeader(views);
        } else if (widgetType == WidgetType.Clock) {
            // "EEEE" gives the full weekday name; both formats use the default locale.
            DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
            DateFormat dayFormat = new SimpleDateFormat("EEEE");

            WeatherManager.ForecastItem now = weather.getFirstItem();
            WeatherManager.ForecastItem today = weather.getSecondItem();

            if (now != null && today != null) {
                // The date formats are switched to the location's zone, so the clock
                // shows local time at that place rather than on the device.
                dateFormat.setTimeZone(location.timeZone);
                dayFormat.setTimeZone(location.timeZone);

                // RemoteViews calls the TextClock's setTimeZone by name with the zone id, so the
                // ticking clock also follows the location's zone.
                views.setString(R.id.text_clock, "setTimeZone", location.timeZone.getID());
                views.setTextViewTextSize(R.id.text_clock, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(5));
                views.setTextViewText(R.id.clock_date, String.format("%s, %s", dayFormat.format(new Date()), dateFormat.format(new Date())));
                views.setTextViewTextSize(R.id.clock_date, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

                // The text reads minimum then maximum, as kind 2 feeds the minimum and kind 3 the
                // maximum elsewhere.
                views.setTextViewText(R.id.clock_minmax, String.format("%s / %s", today.getTemperatureText(2, true), today.getTemperatureText(3, true)));
                views.setTextViewTextSize(R.id.clock_minmax, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

                views.setTextViewText(R.id.clock_degree, now.getTemperatureText(1, true));
                views.setTextViewTextSize(R.id.clock_degree, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(1));

                views.setTextViewText(R.id.clock_city, location.getDisplayName(context));
                views.setTextViewTextSize(R.id.clock_city, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(3));

                // Same AQI visibility rule as the current section, but here the whole container
                // takes the level colour instead of a separate box.
                if (airQuality == null || !(airQuality.distance < 10000.0F)) {
                    views.setViewVisibility(R.id.clock_aqi_container, View.GONE);
                } else {
                    AirQualityClient.AqiLevel level = airQuality.getLevel();
                    int color = PollutionIndexInfo.COLOR_MAP.get(level);

                    views.setInt(R.id.clock_aqi_container, "setBackgroundColor", resources.getColor(color));
                    views.setTextColor(R.id.clock_aqi, resources.getColor(R.color.pollution_index_digit));
                    views.setTextViewText(R.id.clock_aqi, String.format("%s", airQuality.aqi));
                    views.setTextViewTextSize(R.id.clock_aqi, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
                }

                views.setImageViewBitmap(R.id.clock_icon, WidgetUtils.getIconBitmap(context, location, now));

                if (location.isCurrent()) {
                    views.setImageViewResource(R.id.clock_is_current, R.drawable.current_location);
                }

                views.setImageViewResource(R.id.clock_img_humidity, R.drawable.humidity);
                // The clock uses its own arrow drawable rotated by the wind direction through
                // getRotatedBitmap.
                views.setImageViewBitmap(R.id.clock_img_wind, getRotatedBitmap(R.drawable.widget_wind_arrow, now.windDirection));

                if (now.condition.hasText()) {
                    views.setTextViewText(R.id.clock_condition, now.condition.getTextOrEmpty());
                    views.setTextViewTextSize(R.id.clock_condition, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));
                } else {
                    views.setViewVisibility(R.id.clock_condition, View.GONE);
                }

                // Plain text with a percent sign here, unlike the bold HTML label in the current
                // section.
                views.setTextViewText(R.id.clock_humidity, now.humidity + "%");
                views.setTextViewTextSize(R.id.clock_humidity, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

                views.setTextViewText(R.id.clock_wind_speed, now.getWindSpeedText(context));
                views.setTextViewTextSize(R.id.clock_wind_speed, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

                views.setTextViewText(R.id.clock_updated, String.format("%s %s", getString(R.string.updated), weather.getFormattedTime()));
                views.setTextViewTextSize(R.id.clock_updated, TypedValue.COMPLEX_UNIT_PX, getTextSizeSetting(4));

                views.removeAllViews(R.id.clock_forecast);

                int count = 0;

                // The check comes before adding, so the fourth pass breaks and at most three days
                // are added, the same limit as the NowAndForecast strip.
                for (WeatherManager.ForecastItem item : weather.getNextSixDays()) {
                    count++;

                    if (count > 3) {
                        break;
                    }

                    RemoteViews dayView = buildForecastDay(item, 2);
                    views.addView(R.id.clock_forecast, dayView);
                }

                int foregroundColor = prefs.getInt("WIDGET_FOREGROUND-" + widgetId);

                if (foregroundColor != 0) {
                    try {
                        views.setTextColor(R.id.text_clock, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_date, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_minmax, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_degree, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_city, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_condition, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_humidity, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_wind_speed, resources.getColor(foregroundColor));
                        views.setTextColor(R.id.clock_updated, resources.getColor(foregroundColor));
                    } catch (Exception ex) {
                        // Consume it, carry on like nothing happened
                    }
                }
            }
            else {
                log("UpdateClock() not updating because now or today is null");
            }
        }

        // Background and opacity are read for every widget type; the background is applied only
        // when a colour id is set.
        int backgroundColor = prefs.getInt("WIDGET_BACKGROUND-" + widgetId);
        int opacity = prefs.getInt("WIDGET_OPACITY-" + widgetId);

        if (backgroundColor != 0) {
            try {
                int resourceColor = resources.getColor(backgroundColor);
                // Opacity becomes the alpha channel while red, green and blue come from the
                // resource, so colour 0xFF336699 with opacity 128 gives 0x80336699.
                int color = Color.argb(opacity, Color.red(resourceColor), Color.green(resourceColor), Color.blue(resourceColor));

                views.setInt(R.id.widget_holder, "setBackgroundColor", color);
            }
            catch (Exception error) {
                log("Couldn't set background for widget Id " + widgetId + ": " + error.toString());
            }
        }

        // A click on the widget's holder opens the main activity.
        Intent intent = new Intent(context, ActivityMain.class);

        // The action built from the prefix and location id gives each location a distinct intent,
        // so PendingIntents created with the same request code 0 still differ between locations.
        if (location != null) {
            WidgetIntentHelper.appendAndSetAction(new StringBuilder("es.garlelor.weather.widget-"), location.id, intent);
        }

        // From Android 12 a mutability flag is required when creating a PendingIntent, so
        // FLAG_MUTABLE is added there; FLAG_UPDATE_CURRENT refreshes the extras of a matching
        // existing PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setOnClickPendingIntent(R.id.widget_holder, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            views.setOnClickPendingIntent(R.id.widget_holder, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return views;
    }

    /**
     * Maps a size kind to a per-widget pixel size stored under a key suffixed with the widget id.
     * Callers pass 1 for the current temperature, 2 for forecast temperatures, 3 for the location,
     * 4 for metrics and 5 for the clock's time. Each value is applied with COMPLEX_UNIT_PX, so stored
     * numbers are raw pixels, not sp or dp.
     */
    public final int getTextSizeSetting(int sizeType) {
        // The switch runs on the value ErrorCodes.ordinal returns for sizeType, not on sizeType
        // itself, and any result outside 0 to 4 yields 0.
        switch (ErrorCodes.ordinal(sizeType)) {
            case 0: // Current temp
            {
                return prefs.getInt("WIDGET_DEGREE_SIZE-" + widgetId);
            }

            case 2: // Location
            {
                return prefs.getInt("WIDGET_LOCATION_SIZE-" + widgetId);
            }

            case 1: // Forecast temp
            {
                return prefs.getInt("WIDGET_FORECAST_DEGREE_SIZE-" + widgetId);
            }

            case 3: // Metric
            {
                return prefs.getInt("WIDGET_METRIC_SIZE-" + widgetId);
            }

            case 4: // Clock widget font size
            {
                int size = prefs.getInt("WIDGET_CLOCK_SIZE-" + widgetId);

                // A clock size left at 0 falls back to the widget_clock dimension in pixels, so
                // the clock always gets a usable size; the other kinds return the stored value as
                // is.
                return size == 0 ? context.getResources().getDimensionPixelSize(R.dimen.widget_clock) : size;
            }

            default: {
                return 0;
            }
        }
    }

    /**
     * Decodes the drawable on each call and rotates it by angle degrees around its origin;
     * createBitmap enlarges the output to hold the rotated image.
     */
    public final Bitmap getRotatedBitmap(int resourceId, int angle) {
        Bitmap bmpOriginal = BitmapFactory.decodeResource(context.getResources(), resourceId);
        Matrix mat = new Matrix();

        mat.postRotate(angle);

        return Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), mat, true);
    }

    /**
     * Sets only prefs and context; location, weather, resources, inflater and airQuality keep
     * Java's default null and widgetId stays 0.
     */
    public WidgetViewBuilder(Context context) {
        super(context);
        prefs = WidgetUtils.getPrefs(context);
        this.context = context;
    }
}
