/*
 * Builds line charts from weather forecast items. createDailyChart and createHourlyChart each keep
 * only items of one granularity and turn each kept item into an Entry at a running index. They
 * wrap those entries in LineDataSets styled by styleDataSet and set them on a chart from
 * createBaseChart. The same index is the x value and the position in a labels list that the x-axis
 * formatter reads back. Wind speeds are stored as given and converted only when the right axis
 * formats its labels.
 */
package es.garlelor.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.RelativeLayout;

import androidx.fragment.app.ContextHelper;

import charts.LineChart;
import androidx.core.content.res.ResourcesCompat;
import components.YAxis;
import data.Entry;
import data.LineDataSet;
import data.LineData;
import chart.format.ValueFormatter;
import interfaces.ILineDataSet;
import utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the context inherited from ContextHelper and its Resources; each chart method returns a
 * new LineChart and also stores it in chart, replacing the previous one.
 */
public class ChartBuilder extends ContextHelper {
    public LineChart chart;
    public Resources resources;




    public ChartBuilder(Context context) {
        super(context);

        // Kept for the colour, dimension and font lookups in styleDataSet and createBaseChart.
        resources = context.getResources();

        // Inicializa las utilidades de los gráficos
        Utils.init(context);
    }




    public LineChart createDailyChart(List<WeatherManager.ForecastItem> forecast) {

        // Pattern "E" gives the short weekday name in the device locale, one label per kept day.
        SimpleDateFormat fmt = new SimpleDateFormat("E", Locale.getDefault());
        LineDataSet tempMaxSet;
        LineDataSet tempMinSet;


        LineDataSet windSet;

        boolean imp = WidgetUtils.getPrefs(context).getString("UNITS").equals("imperial");

        ArrayList<Entry> minVal;
        ArrayList<Entry> maxVal;
        ArrayList<Entry> windVal;

        minVal = new ArrayList<>();
        maxVal = new ArrayList<>();
        windVal = new ArrayList<>();

        // Labels
        final List<String> labels = new ArrayList<>();


        // idx counts only kept day items, so x values run 0, 1, 2 with no gaps even when hourly
        // items sit between the days in forecast.
        int idx;
        idx = 0;

        // Daily
        for (WeatherManager.ForecastItem day : forecast) {

            if (day.granularity != WeatherManager.ForecastItem.TimeGranularity.day) {
                continue;
            }

            labels.add(fmt.format(day.time));

            // intValue truncates, so 21.7 becomes 21 and the points and their value labels show
            // whole degrees.
            maxVal.add(new Entry(idx, day.getTemperatureValue(3).intValue()));
            minVal.add(new Entry(idx, day.getTemperatureValue(2).intValue()));
            windVal.add(new Entry(idx, (float) day.windSpeed));

            idx++;
        }

        tempMaxSet = new LineDataSet(maxVal, WidgetUtils.getString(context, R.string.max_temp));
        tempMinSet = new LineDataSet(minVal, WidgetUtils.getString(context, R.string.min_temp));
        windSet = new LineDataSet(windVal, String.format("%s (%s)", getString(R.string.wind),
                getString(imp ? R.string.mph : R.string.kmh)));

        windSet.axisDependency = YAxis.AxisDependency.RIGHT;

        styleDataSet(tempMaxSet, Color.RED, true);
        styleDataSet(tempMinSet, Color.BLUE, true);
        styleDataSet(windSet, Color.GREEN, true);

        // Set after styleDataSet because that method turns fill on and sets width 2, which would
        // overwrite these if they ran first.
        windSet.drawFilled = false;
        windSet.setLineWidth(0f);

        windSet.mode = 1;

        ArrayList<ILineDataSet> dataSets;

        dataSets = new ArrayList<>();
        dataSets.add(tempMaxSet);
        dataSets.add(tempMinSet);

        chart = createBaseChart();

        chart.setData(new LineData(dataSets));

        // Clamped to between 2 and 25, e.g. 7 days gives 7, a single day gives 2 and 40 days gives
        // 25.
        chart.getXAxis().labelCount = (idx > 25) ? 25 : ((idx < 2) ? 2 : idx); // between 2 and 25 labels
        chart.getXAxis().forceLabelCount = false;
        chart.getXAxis().labelFormatter = new ValueFormatter() {
            @Override
            public String format(float value) {
                // Only whole x values get a label: 2.0 gives labels[2] and 2.5 gives an empty
                // string; an index outside labels throws, and the catch turns that into an empty
                // string.
                if(value % 1 == 0) {
                    try {
                        return labels.get((int) value);
                    } catch (Exception e) {
                        return "";
                    }
                }
                else {
                    return "";
                }
            }
        };


        // right axis with wind speed

        chart.getAxisRight().enabled = false;
        chart.getAxisRight().textColor = Color.GREEN;

        chart.getAxisRight().labelFormatter = new ValueFormatter() {
            @Override
            public String format(float value) {
                // Example: 10 m/s gives 36.00 km/h, or 22.37 when imp is set (36 × 0.6213712).
                float ret = value * 3.6f; // m/s to km/h
                if (imp) {
                    ret *= 0.6213712f; // km/h to mph
                }

                return String.format(Locale.getDefault(), "%1.2f", ret);
            }
        };


        // Requests a redraw once data and axis settings are in place.
        chart.invalidate();

        return chart;
    }




    /**
     * Gives a series a single colour for line, circles, fill and value text; when showPoints is
     * false it also hides values and circles. Callers that want a different fill or width must
     * change them after this call.
     */
    public final void styleDataSet(LineDataSet dataSet, int color, boolean showPoints) {

        // colors may be null on a fresh data set, so it is created before being cleared.
        if (dataSet.colors == null) {
            dataSet.colors = new ArrayList<>();
        }

        dataSet.colors.clear();
        dataSet.colors.add(Integer.valueOf(color));
        dataSet.setLineWidth(2f);

        dataSet.mode = 4;

        int textColor;

        textColor =resources.getColor(R.color.text_color);
        // valueColors has no null check, so the data set must already hold a list here.
        dataSet.valueColors.clear();
        dataSet.valueColors.add(textColor);
        dataSet.circleHoleColor = color;
        if (dataSet.circleColors == null) {
            dataSet.circleColors = new ArrayList<>();
        }
        dataSet.circleColors.clear();
        dataSet.circleColors.add(color);

        // Replaces the text colour added just above, so value labels end up in the series colour.
        dataSet.valueColors.clear();
        dataSet.valueColors.add(color);
        dataSet.fillColor = color;
        dataSet.valueTextSize = Utils.convertDpToPixel(12);
        dataSet.valueFormatter = new ValueFormatter() {
            @Override
            public String format(float value) { // custom value formatter
                // Example: 21.7 is cast to 21 and shown as "21°".
                return String.format(Locale.getDefault(), "%d%s", (int) value, Character.toString('\u00b0'));
            }
        };

        dataSet.fillColor = color;
        dataSet.drawFilled = true;

        // Overwrites the mode of 4 set earlier; only this last value stays.
        dataSet.mode = 3;

        dataSet.drawVerticalHighlight = false;
        dataSet.drawHorizontalHighlight = false;

        if(!showPoints) {
            dataSet.drawValues = false;
            dataSet.drawCircles = false;
            dataSet.drawCircleHole = false;
        }
    }




    /**
     * Builds the hourly chart with temperature, the second temperature series and wind, all three
     * added to the chart; wind is on the right axis and both side axes are enabled.
     */
    public LineChart createHourlyChart(List<WeatherManager.ForecastItem> forecast) {
        SimpleDateFormat fmt = new SimpleDateFormat("E", Locale.getDefault());
        LineDataSet tempSet;
        LineDataSet tempFeelSet;
        LineDataSet windSet;
        int idx;
        ArrayList<Entry> temp;
        ArrayList<Entry> feels;
        ArrayList<Entry> windData;

        boolean imp = WidgetUtils.getPrefs(context).getString("UNITS").equals("imperial");


        // Valores de cada serie
        temp = new ArrayList<>();
        feels = new ArrayList<>();
        windData = new ArrayList<>();

        // Labels
        final List<Date> labels = new ArrayList<>();

        // Counts kept hour items only, so labels.get(idx) is the Date of the point at x = idx.
        idx = 0;

        // Hourly
        for (WeatherManager.ForecastItem hour : forecast) {
            if (hour.granularity != WeatherManager.ForecastItem.TimeGranularity.hour) {
                continue; // no es de las del perido actual, lo salteamos
            }

            // Kept as a Date so the formatter below can pick 12- or 24-hour text when it draws.
            labels.add(hour.time);


            temp.add(new Entry(idx, hour.getTemperatureValue(1).intValue()));
            feels.add(new Entry(idx, hour.getTemperatureValue(4).intValue()));

            windData.add(new Entry(idx, (float) hour.windSpeed));

            idx++;
        }

        // Temperatura principal

        tempSet = new LineDataSet(temp, getString(R.string.temperature));

        // Feels
        tempFeelSet = new LineDataSet(feels, getString(R.string.feels_like));

        // Wind
        windSet = new LineDataSet(windData, String.format("%s (%s)", getString(R.string.wind),
                getString(imp ? R.string.mph : R.string.kmh)));

        windSet.axisDependency = YAxis.AxisDependency.RIGHT;

        styleDataSet(tempSet, Color.RED, false);
        styleDataSet(tempFeelSet, Color.GREEN, false);
        styleDataSet(windSet, Color.BLUE, false);

        // Applied after styleDataSet for the same reason as in the daily chart: that call sets
        // fill and width.
        windSet.drawFilled = false;
        windSet.setLineWidth(1f);

        tempSet.drawValues = false;
        tempSet.drawCircles = false;
        tempSet.drawCircleHole = false;
        tempFeelSet.drawValues = false;
        tempFeelSet.drawCircles = false;
        tempFeelSet.drawCircleHole = false;

        ArrayList<ILineDataSet> dataSets;

        dataSets = new ArrayList<>();
        dataSets.add(tempSet);
        dataSets.add(tempFeelSet);
        dataSets.add(windSet);

        chart = createBaseChart();
        chart.setData(new LineData(dataSets));

        // Now X axis
        chart.getXAxis().drawGridLines = true;
        chart.getXAxis().labelCount = 5;
        chart.getXAxis().forceLabelCount = false;
        // The later assignment wins, so exactly 5 labels are drawn at positions the chart picks;
        // these can fall between hours, and the cast below truncates, e.g. 3.6 shows hour 3.
        chart.getXAxis().forceLabelCount = true;
        chart.getXAxis().labelFormatter = new ValueFormatter() {
            @Override
            public String format(float value) {
                SimpleDateFormat fmt;
                boolean b24;

                // Checked on every label call, so labels follow the current system clock setting.
                b24 = android.text.format.DateFormat.is24HourFormat(ChartBuilder.this.context);

                if(b24) {
                    fmt = new SimpleDateFormat("E, HH:mm", Locale.getDefault());
                } else {
                    fmt = new SimpleDateFormat("E, hh:mm a", Locale.getDefault());
                }

                // value is cast to an index; a forced label position outside the hours gets no text.
                if ((int) value < 0 || (int) value >= labels.size()) return "";
                return fmt.format(labels.get((int) value));
            }
        };

        chart.getXAxis().setTextSize(10);

        // Left and right axis
        chart.getAxisLeft().enabled = true;
        chart.getAxisLeft().textColor = Color.RED;
        chart.getAxisLeft().drawGridLines = false;
        chart.getAxisLeft().labelFormatter = new ValueFormatter() {
            @Override
            public String format(float value) {
                // "%1.0f" rounds instead of truncating: 21.6 is shown as "22°".
                return String.format(Locale.getDefault(), "%1.0f%s", value, Character.toString('\u00b0'));
            }
        };

        // right axis with wind speed

        chart.getAxisRight().enabled = true;
        chart.getAxisRight().textColor = Color.BLUE;

        chart.getAxisRight().labelFormatter = new ValueFormatter() {
            @Override
            public String format(float value) {
                float ret = value * 3.6f; // m/s to km/h
                if (imp) {
                    ret *= 0.6213712f; // km/h to mph
                }

                return String.format(Locale.getDefault(), "%1.2f", ret);
            }
        };

        chart.invalidate();

        return chart;
    }

    /**
     * Shared setup for both charts: font, text colour, no description, no pinch zoom, and both
     * side axes disabled, so each caller must enable the axes it uses.
     */
    public final LineChart createBaseChart() {
        LineChart chart;

        chart = new LineChart(context);
        // Minimum height comes from a dimension resource, while the layout params below leave the
        // height as wrap content.
        chart.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.chart_height));

        // X Axis
        chart.getXAxis().textColor = (resources.getColor(R.color.text_color));

        chart.getXAxis().typeface = ResourcesCompat.getFont(context, R.font.cuprum);

        // Granularity 1 keeps x-axis steps at whole indices, which matches the whole-number
        // positions the labels lists use.
        chart.getXAxis().granularity = 1;
        chart.getXAxis().granularityEnabled = true;
        chart.getXAxis().granularityEnabled = true;
        chart.getXAxis().drawGridLines = false; // draw grid
        chart.getXAxis().setTextSize(16f);

        // left axis (hide)

        chart.getAxisLeft().textColor = (resources.getColor(R.color.text_color));
        chart.getAxisLeft().axisLineColor = (resources.getColor(R.color.text_color));
        chart.getAxisLeft().drawGridLines = false; // draw grid
        chart.getAxisLeft().enabled = false;

        // right axis (hide)

        chart.getAxisRight().enabled = false;
        chart.getDescription().enabled = false; // remove description

        chart.setPinchZoom(false);

        chart.setExtraTopOffset(5);

        // Fills the parent's width; the params are RelativeLayout ones, so the chart expects a
        // RelativeLayout parent.
        chart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        return chart;
    }
}
