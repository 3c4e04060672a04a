// Stand-in for the chart library's YAxis (not served): a value axis on the left or right of the plot.
package components;

public class SideAxis extends AxisBase {

    public enum Side { LEFT, RIGHT }

    public final Side side;

    public SideAxis(Side side) {
        this.side = side;
    }
}
