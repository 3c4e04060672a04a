// Stand-in for the chart library's Entry (not served): one point of a series.
package data;

public class ChartEntry {

    public final float x;
    public final float y;

    public ChartEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
