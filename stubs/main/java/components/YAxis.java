// Stand-in for the chart library's YAxis (not served): a value axis on the left or right of the plot.
package components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    public final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }
}
