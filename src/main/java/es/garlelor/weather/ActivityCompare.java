package es.garlelor.weather;

import android.os.Bundle;

import androidx.appcompat.widget.f1_2;

import app.core.AdManager;

import compat.CompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ActivityCompare extends CompatActivity {

  public HashMap<LocationData, WeatherRepository.Forecast> weatherByLocation;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_compare);

    // The two banners use different ad unit ids, one per container.
    AdManager.AdLoader al = new AdManager.AdLoader(this, WidgetUtils.buildLogEntry(this, "ca-app-pub-0000000000000000/1111111111"));
    al.showBannerInContainer(R.id.banner_compare1);

    AdManager.AdLoader al2 = new AdManager.AdLoader(this, WidgetUtils.buildLogEntry(this, "ca-app-pub-0000000000000000/2222222222"));
    al2.showBannerInContainer(R.id.banner_compare2);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Rebuilt on every resume so location changes show on return. LinkedHashMap keeps the order of
    // getLocations.
    weatherByLocation = new LinkedHashMap<>();
    for(LocationData ld : (ArrayList<LocationData>) (ArrayList) WidgetUtils.getWidgetData(this).getLocations())
      weatherByLocation.put(ld, WidgetUtils.getWidgetData(this).weatherRepository.getForecast(ld.key));

    CompareView compareView = new CompareView(this, weatherByLocation);

    // Draw compare weather for all locations
    compareView.container.removeAllViews();
    new Thread(new f1_2(compareView)).start();

    new CompareForecastView(this, weatherByLocation);
  }
}
