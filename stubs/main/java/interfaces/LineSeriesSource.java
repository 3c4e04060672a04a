// Stand-in for the chart library's line data set interface (not served): what the chart view reads to draw a series.
package interfaces;

import java.util.List;

import components.SideAxis;
import data.ChartEntry;

public interface LineSeriesSource {

    List<ChartEntry> getEntries();

    String getLabel();

    SideAxis.Side getAxisDependency();
}
