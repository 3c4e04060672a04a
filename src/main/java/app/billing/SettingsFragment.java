/*
 * ContextHelper subclass that stores a NotificationHelper and the app settings from
 * WidgetUtils.getPrefs; its constructor passes the context to the parent and keeps both.
 */
package app.billing;

import android.content.Context;

import androidx.fragment.app.ContextHelper;
import app.core.Settings;
import es.garlelor.weather.NotificationHelper;
import es.garlelor.weather.WidgetUtils;

public class SettingsFragment extends ContextHelper {
    public NotificationHelper host;
    public Settings preferences;

    public SettingsFragment(NotificationHelper notificationHelper, Context context) {
        super(context);
        host = notificationHelper;
        preferences = WidgetUtils.getPrefs(context);
    }
}
