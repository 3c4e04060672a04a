// Stand-in for the chart library's LineData (not served): the series of one chart and their value ranges.
package data;

import java.util.ArrayList;
import java.util.List;

import components.YAxis;
import interfaces.ILineDataSet;

public class LineData {

    public final List<ILineDataSet> series;

    public LineData(List<? extends ILineDataSet> series) {
        this.series = new ArrayList<>(series);
    }

    /**
     * {min, max} of the y values of the series on the given side, or null when they have no points.
     */
    public float[] getYRange(YAxis.AxisDependency side) {
        float[] range = null;
        for (ILineDataSet s : series) {
            if (s.getAxisDependency() != side)
                continue;
            for (Entry e : s.getEntries()) {
                if (range == null)
                    range = new float[]{e.y, e.y};
                range[0] = Math.min(range[0], e.y);
                range[1] = Math.max(range[1], e.y);
            }
        }
        return range;
    }

    /**
     * {min, max} of the x values of all series, or null when there are no points.
     */
    public float[] getXRange() {
        float[] range = null;
        for (ILineDataSet s : series) {
            for (Entry e : s.getEntries()) {
                if (range == null)
                    range = new float[]{e.x, e.x};
                range[0] = Math.min(range[0], e.x);
                range[1] = Math.max(range[1], e.x);
            }
        }
        return range;
    }
}
