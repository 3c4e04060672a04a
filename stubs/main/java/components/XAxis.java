// Stand-in for the chart library's XAxis (not served): the axis below the plot.
package components;

public class XAxis extends AxisBase {
}
