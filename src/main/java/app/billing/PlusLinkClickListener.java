/*
 * Click handler that starts ActivityPlus on each click. It builds the explicit Intent from the
 * stored main activity, which also launches it.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.ActivityPlus;

public class PlusLinkClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public PlusLinkClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, ActivityPlus.class));
    }
}
