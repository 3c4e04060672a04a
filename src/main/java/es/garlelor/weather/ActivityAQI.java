/*
 * Screen that runs the base activity setup and shows the AQI layout.
 */
package es.garlelor.weather;

import android.os.Bundle;

import app.billing.BaseWeatherActivity;

public class ActivityAQI extends BaseWeatherActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_a_q_i);
  }
}
