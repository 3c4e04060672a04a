// Stand-in for the chart library's Description (not served): a caption drawn in the chart's corner.
package components;

public class Description {

    public boolean enabled = true;
    public String text = "";
}
