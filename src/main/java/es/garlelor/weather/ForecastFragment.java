/*
 * Supplies the context, inflater, settings and activity used by the forecast cards, plus shared
 * selection state and the builder of the expanded detail view. inflateRow turns one ForecastItem
 * into a fully populated detail row; the hourly and daily click listeners call it and decide where
 * the row goes. createContainer makes the per-location root layout with a fresh view id. The
 * static selectedHourRow and selectedDayRow fields hold the expanded row index across all
 * instances, with -1 meaning nothing is expanded.
 */
package es.garlelor.weather;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;

import app.billing.ResourceAppender;
import app.core.Settings;
import es.garlelor.weather.WeatherManager.ForecastItem;
import views.ViewVisibilityHelper;

public class ForecastFragment extends androidx.fragment.app.ContextHelper {
    public LayoutInflater inflater;
    /**
     * Read for the UNITS preference when labeling precipitation intensity.
     */
    public Settings prefs;
    public Activity activity;

    /**
     * -1 means no row is expanded; listeners compare a tapped row's tag with this value to choose
     * between collapse and expand.
     */
    public static int selectedHourRow = -1;
    public static int selectedDayRow = -1;


    public ForecastFragment(Activity activity) {
        // The base class receives the application context, while the inflater is built from the
        // activity so inflated rows pick up the activity's theme.
        super(activity.getApplicationContext());
        this.inflater = LayoutInflater.from(activity);
        this.prefs = WidgetUtils.getPrefs(activity);
        this.activity = activity;
    }

    /**
     * Each label is built as "Localized label: <b>value</b>" HTML through ResourceAppender and
     * rendered with Html.fromHtml; optional fields hide their containers when absent. The row is
     * inflated without a parent, so callers may add it anywhere.
     */
    public static View inflateRow(ForecastFragment fragment, ForecastItem fc, LocationData location) {
        View row = fragment.inflater.inflate(R.layout.row_forecast_complete, null);
        // Hourly rows hide sunrise and sunset; daily rows hide the condition text.
        if (fc.granularity == ForecastItem.TimeGranularity.hour) {
            ViewVisibilityHelper.setVisibility(row, R.id.sunrise_container, View.GONE,
                    R.id.sunset_container, View.GONE);
        }
        if (fc.granularity == ForecastItem.TimeGranularity.day) {
            row.findViewById(R.id.fc_condition).setVisibility(View.GONE);
        }
        TextView humidity = row.findViewById(R.id.fc_humidity);
        TextView wind = row.findViewById(R.id.fc_wind);
        TextView temp = row.findViewById(R.id.fc_temp);
        TextView feels = row.findViewById(R.id.fc_feelslike);
        TextView index = row.findViewById(R.id.fc_uvindex);
        TextView cloud = row.findViewById(R.id.fc_cloudiness);
        TextView pressure = row.findViewById(R.id.fc_pressure);
        TextView pop = row.findViewById(R.id.fc_pop);
        ImageView popLevel = row.findViewById(R.id.fc_pop_image);
        TextView dew = row.findViewById(R.id.fc_dew);
        TextView condition = row.findViewById(R.id.fc_condition);
        TextView sunrise = row.findViewById(R.id.fc_sunrise);
        TextView sunset = row.findViewById(R.id.fc_sunset);
        TextView gusts = row.findViewById(R.id.fc_wind_gusts);
        TextView visibility = row.findViewById(R.id.fc_visibility);
        TextView moon = row.findViewById(R.id.fc_moonphase);
        ImageView moonImg = row.findViewById(R.id.fc_moonphase_image);
        StringBuilder humidityText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.humidity, humidityText, ": <b>");
        humidity.setText(Html.fromHtml(humidityText.append(fc.humidity).append("%</b>").toString()));
        StringBuilder windText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.wind, windText, ": <b>");
        wind.setText(Html.fromHtml(windText.append(fc.getWindSpeedText(fragment.context)).append(" ")
                .append(LocationData.getWindDirectionText(fragment.context, fc.windDirection)).append("</b>").toString()));
        StringBuilder tempText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.temperature, tempText, ": <b>");
        temp.setText(Html.fromHtml(tempText.append(fc.getTemperatureText(1, true)).append("</b>").toString()));
        StringBuilder feelsText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.feels_like, feelsText, ": <b>");
        feels.setText(Html.fromHtml(feelsText.append(fc.getTemperatureText(4, true)).append("</b>").toString()));
        StringBuilder cloudText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.cloudiness, cloudText, ": <b>");
        cloud.setText(Html.fromHtml(cloudText.append(fc.cloudCover).append("%</b>").toString()));
        StringBuilder pressureText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.pressure, pressureText, ": <b>");
        pressure.setText(Html.fromHtml(pressureText.append(fc.pressure).append(" hPa</b>").toString()));
        StringBuilder popText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.pop, popText, ": <b>");
        // Default probability text, replaced below when a positive rain or snow amount exists.
        pop.setText(Html.fromHtml(popText.append(fc.precipitationChance).append("%</b>").toString()));
        StringBuilder dewText = new StringBuilder();
        ResourceAppender.appendResource(fragment, R.string.dew_point, dewText, ": <b>");
        dew.setText(Html.fromHtml(dewText.append(fc.getTemperatureText(5, true)).append("</b>").toString()));
        if (fc.uvIndex.hasValue()) {
            StringBuilder uvText = new StringBuilder();
            // The UV value sits in a span colored from the item's color list at its level index,
            // padded with &nbsp;, followed by the label resource at the same index.
            ResourceAppender.appendResource(fragment, R.string.uv_index, uvText, ": <b><span style=\"background-color:");
            uvText.append(fc.uvIndex.colors.get(fc.uvIndex.level)).append(";\">&nbsp;").append(fc.uvIndex.formatValue())
                    .append("&nbsp;</span> - ");
            index.setText(Html.fromHtml(uvText.append(fragment.getString(fc.uvIndex.labels.get(fc.uvIndex.level)))
                    .append("</b>").toString()));
        } else
            row.findViewById(R.id.fc_uvindex_container).setVisibility(View.GONE);
        // Sunrise and sunset are formatted in the location's own time zone rather than the
        // device's.
        DateFormat df = WidgetUtils.getTimeFormat(location.timeZone);
        sunrise.setText(Html.fromHtml(String.format("%s:<br><b>%s</b>",
                fragment.getString(R.string.local_sunrise_time),
                df.format(fc.sunrise))));
        sunset.setText(Html.fromHtml(String.format("%s:<br><b>%s</b>",
                fragment.getString(R.string.local_sunset_time),
                df.format(fc.sunset))));
        if (fc.condition.hasText())
            condition.setText(fc.condition.getTextOrEmpty());
        else
            condition.setVisibility(View.GONE);
        // Picks the mm/hr or in/hr string; only a UNITS value exactly equal to "metric" selects
        // the metric one.
        String header = fragment.prefs.getString("UNITS").equals("metric") ?
                fragment.getString(R.string.mmhr) : fragment.getString(R.string.inhr);
        // Daily rows cut the header at the first '/', e.g. a string like "mm/h" becomes "mm"; the
        // string must contain '/', since indexOf would return -1 and substring would throw.
        if (fc.granularity == ForecastItem.TimeGranularity.day) header = header.substring(0, header.indexOf('/'));
        // Rain takes precedence: snow is shown only when there is no positive rain amount, and
        // with neither, the generic text set above stays.
        if (fc.rainMm > 0) {
            popLevel.setImageDrawable(fragment.context.getResources().getDrawable(R.drawable.rain_volume));
            // %% emits a literal percent sign after the probability.
            pop.setText(Html.fromHtml(String.format("%s: <b>%s%%</b><br>%s: <b>%s %s</b>", fragment.getString(R.string.rain_prob),
                    fc.precipitationChance, fragment.getString(R.string.intensity), fc.rainMm, header)));
        } else if (fc.snowMm > 0) {
            popLevel.setImageDrawable(fragment.context.getResources().getDrawable(R.drawable.snow_volume));
            pop.setText(Html.fromHtml(String.format("%s: <b>%s%%</b><br>%s: <b>%s %s</b>", fragment.getString(R.string.snow_prob),
                    fc.precipitationChance, fragment.getString(R.string.intensity), fc.snowMm, header)));
        }
        // Gusts and visibility containers are set VISIBLE or GONE explicitly, so the row shows
        // exactly the fields this item has.
        if (fc.windGust != null) {
            row.findViewById(R.id.wind_gusts_container).setVisibility(View.VISIBLE);
            StringBuilder gustsText = new StringBuilder();
            ResourceAppender.appendResource(fragment, R.string.wind_gusts, gustsText, ": <b>");
            gusts.setText(Html.fromHtml(gustsText.append(fc.getGustText(fragment.context))
                    .append("</b>").toString()));
        } else
            row.findViewById(R.id.wind_gusts_container).setVisibility(View.GONE);
        if (fc.visibility != null) {
            row.findViewById(R.id.visibility_container).setVisibility(View.VISIBLE);
            StringBuilder visibilityText = new StringBuilder();
            ResourceAppender.appendResource(fragment, R.string.visibility, visibilityText, ": <b>");
            visibility.setText(Html.fromHtml(visibilityText.append(fc.getVisibilityText(fragment.context))
                    .append("</b>").toString()));
        } else
            row.findViewById(R.id.visibility_container).setVisibility(View.GONE);
        // Unset marks an item without moon data; otherwise the icon comes from WidgetUtils and the
        // localized name from MoonPhaseNames.
        if (fc.moonPhase != ForecastItem.MoonPhase.Unset) {
            moonImg.setImageDrawable(WidgetUtils.getMoonIcon(fragment.context, fc.moonPhase));
            StringBuilder moonText = new StringBuilder();
            ResourceAppender.appendResource(fragment, R.string.moon_phase, moonText, ": <b>");
            moon.setText(Html.fromHtml(moonText.append(new MoonPhaseNames(fragment.context).get(fc.moonPhase))
                    .append("</b>").toString()));
        } else
            row.findViewById(R.id.fc_moonphase_container).setVisibility(View.GONE);
        return row;
    }

    /**
     * Creates an empty root for one location's card with a generated id so it can be referenced
     * later. Only premium users get explicit match-parent/wrap-content params, a 20 px bottom
     * margin and centered gravity; otherwise the layout keeps its defaults until it is added to a
     * parent.
     */
    public RelativeLayout createContainer(Activity activity) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(View.generateViewId());
        if (WidgetUtils.isPremium(activity)) {
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            listParams.setMargins(0, 0, 0, 20);
            layout.setLayoutParams(listParams);
            layout.setGravity(Gravity.CENTER);
        }
        return layout;
    }

}
