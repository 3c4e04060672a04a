// Stand-in for the chart library's line data set interface (not served): what the chart view reads to draw a series.
package interfaces;

import java.util.List;

import components.YAxis;
import data.Entry;

public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    YAxis.AxisDependency getAxisDependency();
}
