// Stand-in for the chart library's LineDataSet (not served): the points of one line and how it is drawn.
package data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import chart.format.ValueFormatter;
import components.YAxis;
import interfaces.ILineDataSet;

public class LineDataSet implements ILineDataSet {

    public final List<Entry> entries;
    public final String label;

    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public List<Integer> colors = new ArrayList<>();
    public List<Integer> valueColors = new ArrayList<>();
    public List<Integer> circleColors = new ArrayList<>();
    public int circleHoleColor = Color.WHITE;
    public int fillColor = Color.GRAY;
    public float valueTextSize = 17f;
    public ValueFormatter valueFormatter;
    public float lineWidth = 1f;
    // Line shape as the library numbers it (linear, stepped, cubic, horizontal bezier); drawn straight here.
    public int mode;
    public boolean drawFilled;
    public boolean drawValues = true;
    public boolean drawCircles = true;
    public boolean drawCircleHole = true;
    public boolean drawVerticalHighlight = true;
    public boolean drawHorizontalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        valueColors.add(Color.BLACK);
        circleColors.add(Color.rgb(140, 234, 255));
    }

    /**
     * Clamps to 0–10 as the library does, but keeps the width unscaled, whereas the library's
     * setLineWidth converts the dp value to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = Math.max(0f, Math.min(10f, width));
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
