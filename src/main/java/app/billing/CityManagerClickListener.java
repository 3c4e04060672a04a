/*
 * Click handler that opens the city manager screen through an explicit Intent. The stored activity
 * serves as both the Intent's context and the object that starts it.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import es.garlelor.weather.ActivityCityManager;
import es.garlelor.weather.ActivityMain;

public class CityManagerClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public CityManagerClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ActivityCityManager.class);
        this.activity.startActivity(intent);
    }
}
