/*
 * Click handler that opens the debug screen once the stored DEBUG_ENABLED setting is 1. Until then
 * it counts taps on the activity, and enough taps store that setting.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import es.garlelor.weather.ActivityDebug;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.WidgetUtils;

public class DebugToggleListener implements View.OnClickListener {
    public final ActivityMain activity;

    public DebugToggleListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.settings.getInt("DEBUG_ENABLED") == 1) {
            Intent intent = new Intent(this.activity, ActivityDebug.class);
            this.activity.startActivity(intent);
        } else {
            // The counter lives on the activity, so it persists between clicks. Counting from 0,
            // the eleventh tap passes the > 10 check, shows the toast and stores 1, and the next
            // tap opens the debug screen.
            this.activity.debugTapCount++;
            if (this.activity.debugTapCount > 10) {
                WidgetUtils.showToast(this.activity, "Debug enabled, tap again to open");
                this.activity.settings.putInt2("DEBUG_ENABLED", 1);
            }
        }
    }
}
