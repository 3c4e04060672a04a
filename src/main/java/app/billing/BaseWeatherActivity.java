/*
 * Base activity with two helpers: logMessage sends text through the shared logger, prefixed with
 * the activity's local class name, and getResourceString resolves a string resource id.
 */
package app.billing;

import es.garlelor.weather.WidgetUtils;

public class BaseWeatherActivity extends androidx.appcompat.app.AppCompatActivity {
    public void logMessage(String message) {
        String className = getLocalClassName();
        WidgetUtils.getLogger().log(className + ": " + message);
    }

    public String getResourceString(int resid) {
        return getResources().getString(resid);
    }
}
