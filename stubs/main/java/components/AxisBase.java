// Stand-in for the chart library's AxisBase (not served): the settings an axis is drawn with.
package components;

import android.graphics.Color;
import android.graphics.Typeface;

import chart.format.ValueFormatter;
import utils.Utils;

public class AxisBase {

    public boolean enabled = true;
    public int textColor = Color.BLACK;
    public int axisLineColor = Color.GRAY;
    public Typeface typeface;
    public boolean drawGridLines = true;
    public ValueFormatter labelFormatter;
    public int labelCount = 6;
    public boolean forceLabelCount;
    public float granularity = 1f;
    public boolean granularityEnabled;
    public float textSize = Utils.convertDpToPixel(10f);

    /**
     * Size in dp, kept between 6 and 24 as the library does.
     */
    public void setTextSize(float size) {
        textSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }

    public String getLabel(float value) {
        return labelFormatter != null ? labelFormatter.format(value) : String.valueOf(value);
    }
}
