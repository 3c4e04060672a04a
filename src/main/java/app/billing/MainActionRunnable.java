/*
 * Wraps a call to ActivityMain.showLocation for one location in a Runnable. Anything that accepts
 * a Runnable can then carry out the call later.
 */
package app.billing;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.LocationData;

public class MainActionRunnable implements Runnable {
    public final ActivityMain activity;
    public final LocationData item;

    public MainActionRunnable(ActivityMain activity, LocationData item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        this.activity.showLocation(this.item);
    }
}
