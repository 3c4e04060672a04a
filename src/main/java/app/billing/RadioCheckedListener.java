/*
 * Shows the city manager's add-selected button as soon as any option in the group is checked; the
 * checked id is not read.
 */
package app.billing;

import android.view.View;
import android.widget.RadioGroup;

import es.garlelor.weather.ActivityCityManager;

public class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final ActivityCityManager manager;

    public RadioCheckedListener(ActivityCityManager activityCityManager) {
        manager = activityCityManager;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int optionID) {
        manager.addSelectedButton.setVisibility(View.VISIBLE);
    }
}
