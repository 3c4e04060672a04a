package androidx.fragment.app;

import android.content.Context;

import es.garlelor.weather.WidgetUtils;

/**
 * The app's own base for helpers that hold a Context: a log line and a string lookup.
 */
public class ContextHelper {

    public Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    /**
     * Prefixes the line with the runtime class's simple name, so a subclass logs under its own
     * name.
     */
    public void log(String message) {
        WidgetUtils.getLogger().log(getClass().getSimpleName() + ": " + message);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
