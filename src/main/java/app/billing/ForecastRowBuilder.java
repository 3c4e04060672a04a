/*
 * Builds one forecast row view for each day in a list and adds it to a container. For each
 * ForecastItem it inflates row_forecast_day and fills in the date, condition, icon, temperatures
 * and rain chance. It then attaches a DetailRowClickListener and posts an AddViewRunnable through
 * the activity's runOnUiThread. Days are compared with a supplied "today" calendar, using the
 * city's time zone. run reads the fragment's inflater, context and strings.
 */
package app.billing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.garlelor.weather.DetailRowClickListener;
import es.garlelor.weather.ForecastFragment;
import es.garlelor.weather.LocationData;
import es.garlelor.weather.R;
import es.garlelor.weather.WeatherManager;
import es.garlelor.weather.WidgetUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ForecastRowBuilder implements Runnable {
    public final ForecastFragment fragment;
    /**
     * run casts each element to WeatherManager.ForecastItem, so an element of any other type
     * throws ClassCastException.
     */
    public final List days;
    public final LocationData city;
    /**
     * Reference calendar; run compares only its DAY_OF_YEAR with each day's.
     */
    public final Calendar today;
    /**
     * Used for the date line only when a day has condition text.
     */
    public final DateFormat dateFormat;
    public final LinearLayout container;
    public final Activity activity;

    public ForecastRowBuilder(ForecastFragment fragment, List days, LocationData city, Calendar today, DateFormat dateFormat, LinearLayout container, Activity activity) {
        this.fragment = fragment;
        this.days = days;
        this.city = city;
        this.today = today;
        this.dateFormat = dateFormat;
        this.container = container;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null fragment throws NullPointerException here, before any row is built.
        Objects.requireNonNull(fragment);
        // The day's position in the list, stored as the row's tag: the first row gets 0 and the
        // second 1.
        int index = 0;
        Iterator it = days.iterator();
        while (it.hasNext()) {
            WeatherManager.ForecastItem day = (WeatherManager.ForecastItem) it.next();
            // With a null parent, the inflated root loses its XML layout params, so the params set
            // below are the ones in effect.
            View row = fragment.inflater.inflate(R.layout.row_forecast_day, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each row sits 12 pixels below the one before it.
            params.setMargins(0, 12, 0, 0);
            row.setLayoutParams(params);
            row.setTag(index);
            Calendar cal = Calendar.getInstance();
            // The zone is set before the time, so DAY_OF_YEAR is the city's local date, not the
            // device's.
            cal.setTimeZone(city.timeZone);
            cal.setTime(day.time);
            String conditionText = null;
            String dateText = null;
            // Two labelling schemes. With condition text, the condition line shows that text and
            // the date line shows "today" or the dateFormat output. Without it, the condition line
            // shows "today" or the weekday name, and the date line shows a short date.
            if (day.condition.getTextOrEmpty().length() > 0) {
                conditionText = day.condition.getTextOrEmpty().toString();
                // Comparing only the day of the year treats the same day in another year as today.
                if (cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    dateText = fragment.getString(R.string.today);
                } else {
                    dateText = dateFormat.format(day.time);
                }
            } else {
                if (cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                    conditionText = fragment.getString(R.string.today);
                } else {
                    // "EEEE" gives the full weekday name in the default locale, such as Monday.
                    conditionText = new SimpleDateFormat("EEEE").format(day.time);
                }
                dateText = DateFormat.getDateInstance(DateFormat.SHORT).format(day.time);
            }
            ((TextView) row.findViewById(R.id.fc_day_date)).setText(dateText);
            ((TextView) row.findViewById(R.id.fc_day_condition)).setText(conditionText);
            ImageView iconView = row.findViewById(R.id.fc_day_icon);
            iconView.setImageBitmap(WidgetUtils.getIconBitmap(fragment.context, city, day));
            ((TextView) row.findViewById(R.id.fc_day_temp)).setText(day.getTemperatureText(3, true));
            ((TextView) row.findViewById(R.id.fc_temp_max)).setText(day.getTemperatureText(3, true));
            ((TextView) row.findViewById(R.id.fc_temp_min)).setText(day.getTemperatureText(2, true));
            // Only a positive chance is shown, so 40 becomes "40%". A chance of 0 or below hides
            // the whole rain container instead.
            if (day.precipitationChance > 0) {
                TextView rain = row.findViewById(R.id.fc_fay_pop);
                rain.setText(day.precipitationChance + "%");
            } else {
                row.findViewById(R.id.fc_rain_probability_container).setVisibility(View.GONE);
            }
            row.setOnClickListener(new DetailRowClickListener(fragment, container, day, city));
            // Rows keep list order: runOnUiThread either runs at once on the UI thread or queues
            // the posts in call order, so rows appear in the same order as days.
            AddViewRunnable runnable = new AddViewRunnable(container, row, 1);
            activity.runOnUiThread(runnable);
            index++;
        }
    }
}
