/*
 * Works out a base y value for a line data set and builds a component chosen by renderer type.
 * computeMinimum reads the chart's axis range and the whole line data's extremes to pick that
 * base. get returns a TypedComponent for type 4 and a DefaultComponent for any other type, and
 * onError ignores every error.
 */
package chart.format;

import app.ads.InstanceSupplier;

import chartdata.LineChartData;

import chartdatasets.LineDataSetSource;

import chartinterfaces.ChartDataProvider;

import charts.AxisChart;
import charts.LineChart;

import components.TypedComponent;

import defaults.DefaultComponent;

import errors.ErrorCallback;

public class ChartAxisMinimumProvider implements InstanceSupplier, ErrorCallback {

    public final int rendererType;

    public ChartAxisMinimumProvider(int rendererType) {
        this.rendererType = rendererType;
    }

    /**
     * The chart must be both an AxisChart and a LineChart, or the casts throw.
     */
    public float computeMinimum(LineDataSetSource dataSet, ChartDataProvider chart) {

        float yMax = ((AxisChart) chart).getYChartMax();
        float yMin = ((AxisChart) chart).getYChartMin();

        float base = 0f;
        LineChartData lineData = ((LineChart) chart).getLineData();

        // a data set spanning zero keeps the base at 0
        if (!(dataSet.getMaxY() > 0f && dataSet.getMinY() < 0f)) {
            // aboveBase is used for sets entirely at or below zero, and belowBase for sets
            // entirely at or above zero.
            float aboveBase = lineData.maxY > 0f ? 0f : yMax;
            float belowBase = lineData.minY < 0f ? 0f : yMin;
            // Example: for a set from 2 to 5, belowBase is chosen; it is 0 if any line data goes
            // below 0, otherwise the axis minimum yMin.
            base = dataSet.getMinY() >= 0f ? belowBase : aboveBase;
        }

        return base;
    }

    @Override
    public Object get() {
        switch (rendererType) {
            case 4: return new TypedComponent();
        }
        return new DefaultComponent();
    }

    @Override
    public void onError(Throwable error, String methodName) { }

}
