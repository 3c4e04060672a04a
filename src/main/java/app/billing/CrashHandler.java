package app.billing;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.WidgetUtils;

/**
 * Uncaught exception handler for ActivityMain.
 * Logs the exception, then passes it on to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final ActivityMain activity;

    public CrashHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Logged first, since the default handler usually ends the process.
        WidgetUtils.crashReporter.writeCrashReport(e);
        // defaultHandler must be non-null or this handler throws on a crash.
        activity.defaultHandler.uncaughtException(t, e);
    }
}
