// Stand-in for the chart library's Entry (not served): one point of a series.
package data;

public class Entry {

    public final float x;
    public final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
