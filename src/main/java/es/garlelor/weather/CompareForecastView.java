/*
 * Builds a side-by-side comparison of daily forecasts for several cities. The constructor clears
 * two layouts and fills the icons layout with a blank header plus one day-name row per daily item
 * of one city's forecast. It sizes that layout to the width of the compare_icons view, then starts
 * a background thread that builds one vertical column per city and posts each finished column to
 * the UI thread, which adds it to the data layout. createHeaderRow and createForecastRow inflate
 * the rows for both the label column and the city columns.
 */
package es.garlelor.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.billing.BaseWeatherActivity;

public class CompareForecastView {

    public BaseWeatherActivity activity;
    public LinearLayout forecastDataLayout;
    public LinearLayout forecastIconsLayout;
    public LinearLayout nowContainer;

    public CompareForecastView(BaseWeatherActivity activity,
                               final HashMap<LocationData, WeatherManager.Forecast> cityForecasts)
    {
        this.activity = activity;
        forecastDataLayout = activity.findViewById(R.id.compare_forecast_data);
        forecastIconsLayout = activity.findViewById(R.id.compare_forecast_icons);
        nowContainer = activity.findViewById(R.id.compare_now_container);

        // Day names use the short weekday form of the device's default locale.
        DateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        // Clearing first means building the view again on the same activity replaces the rows
        // instead of appending a second set.
        forecastIconsLayout.removeAllViews();
        forecastDataLayout.removeAllViews();

        // The first city with a cached forecast lays out the day labels, so every city is assumed
        // to share the same day list; with none, the labels stay empty.
        WeatherManager.Forecast forecast = null;
        for (WeatherManager.Forecast cityForecast : cityForecasts.values()) {
            if (forecast == null) {
                forecast = cityForecast;
            }
        }

        // The blank header row takes the same height as each city's name header, so the day labels
        // line up with the data rows beside them.
        forecastIconsLayout.addView(createHeaderRow(null));

        // With no forecast at all, the empty list leaves the label column holding only its blank
        // header.
        for (WeatherManager.ForecastItem item: forecast == null ? new ArrayList<WeatherManager.ForecastItem>() : forecast.getDailyItems()) {
            String dayName = dayFormat.format(item.time);
            forecastIconsLayout.addView(createForecastRow(dayName, null, null));
        }

        LinearLayout iconsButton = activity.findViewById(R.id.compare_icons);
        // measure(0, 0) uses unspecified size specs, so the view reports its natural size and its
        // width can be read before any layout pass.
        iconsButton.measure(0, 0);
        forecastIconsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                iconsButton.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // One column per city: its name, then a row per daily item. Cities with no cached
                // forecast get no column.
                for (LocationData city : cityForecasts.keySet()) {
                    WeatherManager.Forecast cityForecast = cityForecasts.get(city);
                    if (cityForecast == null) {
                        continue;
                    }
                    // The column and its rows are built on the background thread; only attaching
                    // the column to the on-screen layout is posted back with runOnUiThread.
                    final LinearLayout column = new LinearLayout(activity);
                    column.setOrientation(LinearLayout.VERTICAL);
                    column.addView(createHeaderRow(city.getDisplayName(activity)));
                    for (WeatherManager.ForecastItem item : cityForecast.getDailyItems()) {
                        column.addView(createForecastRow(null, city, item));
                    }
                    // One post is made per city, so columns appear in the key iteration order of
                    // the HashMap, not in any order the caller chose.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            forecastDataLayout.addView(column);
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * A null headerText hides the text with INVISIBLE rather than GONE, so the row keeps its
     * height and stays aligned with rows that show a name.
     */
    public final LinearLayout createHeaderRow(String headerText)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.compare_forecast_header, null);

        TextView text = row.findViewById(R.id.compare_forecast_header_txt);

        if (headerText == null) {
            text.setVisibility(View.INVISIBLE);
        }
        else {
            text.setVisibility(View.VISIBLE);
            text.setText(headerText);
        }

        return row;
    }

    /**
     * If headerText is non-null, cityInfo and item are ignored and may be null; otherwise
     * item must be non-null.
     */
    public final LinearLayout createForecastRow(String headerText,
                                                LocationData cityInfo,
                                                WeatherManager.ForecastItem item)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.compare_forecast_data, null);

        ImageView icon = row.findViewById(R.id.compare_forecast_data_icon);
        TextView condition = row.findViewById(R.id.compare_forecast_data_condition);
        TextView temperature = row.findViewById(R.id.compare_forecast_data_temp);

        // Label rows hide the icon and condition but keep their space, and put the day name in the
        // temperature slot so it sits level with the matching city rows.
        if (headerText != null) {
            icon.setVisibility(View.INVISIBLE);
            condition.setVisibility(View.INVISIBLE);
            temperature.setText(headerText);
        }
        else {
            icon.setImageBitmap(WidgetUtils.getIconBitmap(activity, cityInfo, item));
            // The cell joins two temperature texts from the item as "first / second".
            temperature.setText(String.format("%s / %s",
                    item.getTemperatureText(2, true),
                    item.getTemperatureText(3, true)));
            condition.setText(item.condition.getTextOrEmpty());
        }

        return row;
    }

}
