/*
 * Fetches the air-quality reading for one saved location and renders it into a forecast card.
 * run() asks the activity's AirQualityClient for data keyed by the location id and its
 * coordinates, and the callback moves all view work onto the UI thread. There it fills the
 * condition text, icon, index number, colored index box, update time and dominant pollutant, then
 * builds a two-column table of nearby stations. Whatever the reading, the result's station list is
 * finally stored on the activity.
 */
package es.garlelor.weather;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.billing.PollutionIndexInfo;
import app.core.AirQualityClient;

public class AqiUpdateTask implements Runnable {

    /**
     * Activity that supplies the air-quality client and the UI thread, and receives the latest
     * station list.
     */
    public final ActivityMain activity;
    public final LocationData location;
    public final ForecastFragment fragment;
    /**
     * Card root; every widget filled below is looked up by id under this view.
     */
    public final View view;

    public AqiUpdateTask(ActivityMain activity, LocationData location, ForecastFragment fragment, View view) {
        this.activity = activity;
        this.location = location;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // The request carries the location's latitude and longitude, and the id identifies the
        // location to the client; the callback may arrive on a non-UI thread.
        activity.airQualityClient.fetchAqi(location.id, new AirQualityClient.AirQualityRequest(
                location.latitude, location.longitude), new AirQualityClient.AqiCallback() {
            @Override
            public void onResult(final AirQualityClient.AqiResult result) {
                // Android views may only be touched from the UI thread, so the whole render is
                // posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AirQualityClient.AirQualityResult measurement = result.aqi;
                        // Measurements from stations further than 10 km away are not shown
                        boolean usable;
                        if (measurement == null) {
                            Log.d("AQI", "Measurement is null");
                            usable = false;
                        } else if (!(measurement.distance > 10000.0F)) {
                            usable = true;
                        } else {
                            Log.d("AQI", "Station distance >10 km " + result.aqi.distance);
                            usable = false;
                        }
                        if (usable) {
                            TextView condition = view.findViewById(R.id.c_aqi_condition);
                            // getLevel() indexes the three PollutionIndexInfo maps for label, icon
                            // and color, so all three describe the same level.
                            condition.setText(fragment.getString(PollutionIndexInfo.TEXT_MAP.get(measurement.getLevel())));
                            ImageView image = view.findViewById(R.id.c_aqi_image);
                            image.setImageDrawable(fragment.activity.getResources()
                                    .getDrawable(PollutionIndexInfo.ICON_MAP.get(measurement.getLevel())));
                            ((TextView) view.findViewById(R.id.c_aqi_index))
                                    .setText(String.format("%s", measurement.aqi));
                            View indexContainer = view.findViewById(R.id.c_aqi_index_container);
                            indexContainer.setBackgroundColor(fragment.activity.getResources()
                                    .getColor(PollutionIndexInfo.COLOR_MAP.get(measurement.getLevel())));
                            ((TextView) view.findViewById(R.id.c_aqi_updated))
                                    .setText(String.format("%s %s", fragment.getString(R.string.updated),
                                            SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(result.timestamp)));
                            // Known pollutant codes map to a localized string resource; a code
                            // absent from the map is shown as the raw code.
                            Integer pollutantRes = PollutionIndexInfo.POLLUTANT_NAME_MAP.get(measurement.dominantPollutant);
                            String pollutant = pollutantRes != null ? fragment.getString(pollutantRes) : measurement.dominantPollutant;
                            ((TextView) view.findViewById(R.id.c_aqi_data))
                                    .setText(Html.fromHtml(fragment.getString(R.string.dominant_pollutant) + ": <b>" + pollutant + "</b>"));
                            List<AirQualityClient.AqiStation> stations = result.stations;
                            View stationsContainer = view.findViewById(R.id.aqi_stations_container);
                            LinearLayout stationsLayout = view.findViewById(R.id.aqi_stations);
                            // The station table is rebuilt only when at least one station exists;
                            // otherwise the section is hidden and any earlier rows are left in
                            // place behind it.
                            if (stations != null && stations.size() >= 1) {
                                // Old rows are cleared first so repeated updates don't stack one
                                // table under another.
                                stationsLayout.removeAllViewsInLayout();
                                LinearLayout namesColumn = new LinearLayout(fragment.context);
                                LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Weight 1 lets the names column take the leftover space of
                                // stationsLayout, leaving the index column at its content width.
                                namesParams.weight = 1.0F;
                                namesColumn.setOrientation(LinearLayout.VERTICAL);
                                namesColumn.setLayoutParams(namesParams);
                                for (AirQualityClient.AqiStation station : stations) {
                                    TextView name = new TextView(fragment.context);
                                    name.setTextAppearance(fragment.context, R.style.TxtSmall);
                                    // Distance in meters is divided by 1000 and shown with one
                                    // decimal in the default locale, e.g. 2500 m renders as "Name
                                    // (2.5 km)".
                                    name.setText(String.format(Locale.getDefault(), "%s (%1.1f km)", station.stationName,
                                            station.distance.floatValue() / 1000.0F));
                                    // One line with an end ellipsis keeps long names from wrapping
                                    // and growing taller than their index cell in the other
                                    // column.
                                    name.setMaxLines(1);
                                    name.setEllipsize(TextUtils.TruncateAt.END);
                                    namesColumn.addView(name);
                                }
                                stationsLayout.addView(namesColumn);
                                LinearLayout indexColumn = new LinearLayout(fragment.context);
                                LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                indexColumn.setOrientation(LinearLayout.VERTICAL);
                                indexColumn.setLayoutParams(indexParams);
                                // Second pass over the same list in the same order, so row i of
                                // both columns describes the same station.
                                for (AirQualityClient.AqiStation station : stations) {
                                    RelativeLayout cell = new RelativeLayout(fragment.context);
                                    cell.setLayoutParams(new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                                    cell.setBackgroundColor(fragment.context.getResources().getColor(
                                            PollutionIndexInfo.COLOR_MAP.get(AirQualityClient.toAqiLevel(station.aqiValue))));
                                    cell.setGravity(Gravity.CENTER);
                                    TextView indexText = new TextView(fragment.context);
                                    indexText.setTextAppearance(fragment.context, R.style.TxtSmall);
                                    indexText.setText(String.format("%s", station.aqiValue));
                                    indexText.setTextColor(fragment.context.getResources()
                                            .getColor(R.color.pollution_index_digit));
                                    cell.addView(indexText);
                                    indexColumn.addView(cell);
                                }
                                stationsLayout.addView(indexColumn);
                                stationsContainer.setVisibility(View.VISIBLE);
                                // The card itself is made visible only on this path, i.e. when
                                // stations exist.
                                view.setVisibility(View.VISIBLE);
                            } else {
                                stationsContainer.setVisibility(View.GONE);
                            }
                        }
                        // Stored even when the measurement was null or too far, so the activity
                        // always holds the latest list, which may be null.
                        activity.aqiStations = result.stations;
                    }
                });
            }
        });
    }
}
