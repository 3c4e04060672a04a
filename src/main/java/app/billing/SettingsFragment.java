package app.billing;

import android.content.Context;

import androidx.fragment.app.j0_2;
import app.core.Settings;
import es.garlelor.weather.NotificationHelper;
import es.garlelor.weather.WidgetUtils;

/**
 * Holds the notification helper and the saved preferences.
 */
public class SettingsFragment extends j0_2 {
    public NotificationHelper host;
    public Settings preferences;

    public SettingsFragment(NotificationHelper notificationHelper, Context context) {
        super(context);
        host = notificationHelper;
        preferences = WidgetUtils.getPrefs(context);
    }
}
