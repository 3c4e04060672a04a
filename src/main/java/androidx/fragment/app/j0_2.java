package androidx.fragment.app;

import android.content.Context;

import es.garlelor.weather.WidgetUtils;

/**
 * The app's own base for helpers that hold a Context: a log line and a string lookup.
 */
public class j0_2 {

    public Context l;

    public j0_2(Context context) {
        l = context;
    }

    public void a(String message) {
        WidgetUtils.getLogger().log(getClass().getSimpleName() + ": " + message);
    }

    public String p(int resId) {
        return l.getString(resId);
    }
}
