package es.garlelor.weather;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

import app.core.Logger;
import app.core.Settings;

public class ForegroundUpdateService extends IntentService {

    public static final int STATE_IDLE = 0;

    public ForegroundUpdateService() {
        super("ForegroundUpdateService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        final Logger l = WidgetUtils.getWorkerLogger(getApplicationContext());
        final Settings prefs = WidgetUtils.getPrefs(getApplicationContext());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), ActivityMain.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
        );

        z.m_2 notificationCompat = new z.m_2(getApplicationContext(), "WEATHER_BACKGROUND_UPDATES");
        notificationCompat.s.icon = R.drawable.loading;
        notificationCompat.e(WidgetUtils.getString2(getApplicationContext(), R.string.updating_weather_title));
        notificationCompat.j = Notification.PRIORITY_LOW;
        notificationCompat.g = pendingIntent;
        notificationCompat.c(true);
        // A foreground notification is posted before the update work starts, which keeps the
        // service running in the foreground while it works.
        startForeground(1223, notificationCompat.a());
        l.log("--- Started FG service ---");

        try {
            PeriodicUpdates.c(getApplicationContext());
            PeriodicUpdates.b(getApplicationContext());
            l.log("Try block passed");
        } catch (Exception e) {
            l.log("Exception thrown: " + e.getMessage());
        } finally {
            // The stamp is in seconds and is written even when the update throws, so a failed
            // attempt still counts as a run.
            prefs.putLong2("LAST_RUN_STAMP", (new Date()).getTime()/1000);
            stopForeground(true);
            // Widgets are refreshed last, after the foreground notification is removed, whatever
            // the outcome of the update.
            WidgetUtils.getWidgetData(getApplicationContext()).updateWidgets();
            l.log("Finally block passed");
        }
    }
}
