/*
 * Shows the current weather of every saved city side by side, with two banner ads set up once in
 * onCreate. Each onResume rebuilds the map from cities to cached forecasts and creates a new
 * CompareForecastView. A background thread then builds one column per city and posts each column
 * to the UI thread to be appended to nowContainer.
 */
package es.garlelor.weather;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AdManager;

import app.billing.BaseWeatherActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ActivityCompare extends BaseWeatherActivity {

  public HashMap<LocationData, WeatherManager.Forecast> weatherByLocation;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_compare);

    AdManager.AdLoader firstAdLoader = new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/1111111111"));
    firstAdLoader.showBannerInContainer(R.id.banner_compare1);

    AdManager.AdLoader secondAdLoader = new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/2222222222"));
    secondAdLoader.showBannerInContainer(R.id.banner_compare2);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Rebuilt on every resume so location changes show on return. LinkedHashMap keeps the order of
    // getCities.
    weatherByLocation = new LinkedHashMap<>();
    for(LocationData location : WidgetUtils.getWidgetData(this).getCities())
      weatherByLocation.put(location, WidgetUtils.getWidgetData(this).weatherManager.restoreForecast(location.id));

    final CompareForecastView compareView = new CompareForecastView(this, weatherByLocation);
    // The local reference pins this resume's map for the thread; a later resume assigns a new map
    // to the field without changing the one being drawn.
    final HashMap<LocationData, WeatherManager.Forecast> forecasts = weatherByLocation;

    // Draw compare weather for all locations
    compareView.nowContainer.removeAllViews();
    new Thread(new Runnable() {
      @Override
      public void run() {
        // One column per city: its name, then the current icon, condition and temperature. Cities
        // with no cached forecast get no column.
        for (final LocationData city : forecasts.keySet()) {
          WeatherManager.Forecast forecast = forecasts.get(city);
          if (forecast == null) {
            continue;
          }
          WeatherManager.ForecastItem now = forecast.getFirstItem();
          // Views are built on the worker thread; only the addView call is posted to the UI
          // thread.
          final LinearLayout column = new LinearLayout(ActivityCompare.this);
          column.setOrientation(LinearLayout.VERTICAL);
          column.addView(compareView.createHeaderRow(city.getDisplayName(ActivityCompare.this)));
          LinearLayout row = compareView.createForecastRow(null, city, now);
          ((TextView) row.findViewById(R.id.compare_forecast_data_temp)).setText(now.getTemperatureText(1, true));
          column.addView(row);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Each column is posted separately, so columns appear one at a time in the map's
              // order.
              compareView.nowContainer.addView(column);
            }
          });
        }
      }
    }).start();
  }
}
