package ui;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import es.garlelor.weather.ConfigCallback;
import es.garlelor.weather.ForecastFragment;
import es.garlelor.weather.R;
import es.garlelor.weather.SensorDataProvider;

/**
 * Fills the sensor.community card with the readings of the nearest sensor and shows the card. Runs
 * on the UI thread once SensorDataLoader has the measurements.
 */
public class SensorDataDisplay implements Runnable {

    public final ConfigCallback callback;
    public final ForecastFragment fragment;
    public final View view;
    public final List<SensorDataProvider.Measurement> measurements;

    public SensorDataDisplay(ConfigCallback callback, ForecastFragment fragment, View view,
                             List<SensorDataProvider.Measurement> measurements) {
        this.callback = callback;
        this.fragment = fragment;
        this.view = view;
        this.measurements = measurements;
    }

    @Override
    public void run() {
        // The list is sorted nearest first; with no sensor around, the card stays hidden.
        if (measurements.isEmpty()) {
            return;
        }
        // Only the nearest sensor is shown; the rest of the list is unused here.
        SensorDataProvider.Measurement nearest = measurements.get(0);
        showValue(R.id.c_sc_pm25, nearest, SensorDataProvider.ParticulateType.PM2_5);
        showValue(R.id.c_sc_pm10, nearest, SensorDataProvider.ParticulateType.PM10);
        ((TextView) view.findViewById(R.id.c_sc_distance))
                .setText(String.format(Locale.getDefault(), "%1.1f km", nearest.distance / 1000.0));
        ((TextView) view.findViewById(R.id.c_sc_updated))
                .setText(String.format("%s %s", fragment.getString(R.string.updated),
                        SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(nearest.timestamp)));
        // The card is shown only after every field has been filled, so it never appears half
        // filled.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one reading with its unit, on the colour of its band.
     */
    public void showValue(int id, SensorDataProvider.Measurement measurement, SensorDataProvider.ParticulateType type) {
        // The id must be a TextView inside view, or the calls below throw.
        TextView value = view.findViewById(id);
        value.setText(String.format("%s %s", measurement.getValueText(type), fragment.getString(R.string.mgm3)));
        // getValueColor gives a colour resource id, which is resolved to a colour here.
        value.setBackgroundColor(fragment.context.getResources().getColor(measurement.getValueColor(type)));
    }
}
