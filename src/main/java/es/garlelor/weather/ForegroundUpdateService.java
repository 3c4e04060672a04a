/*
 * IntentService that refreshes weather in the foreground. Each intent is handled on the service's
 * worker thread. It first posts a low-priority "updating" notification through startForeground,
 * then runs the weather update and then the air-quality update. The finally block always stamps
 * the run time, removes the notification and redraws all widgets, even after a failure.
 */
package es.garlelor.weather;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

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
        final Logger logger = WidgetUtils.getWorkerLogger(getApplicationContext());
        final Settings prefs = WidgetUtils.getPrefs(getApplicationContext());
        // From Android 12 (S) a PendingIntent must state its mutability or creation throws, so
        // FLAG_MUTABLE is added only there.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), ActivityMain.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT
        );

        // The helper creates the notification channels, so the channel below exists before use.
        new NotificationHelper(getApplicationContext());
        // This channel id must match one that NotificationHelper created above, or the
        // notification cannot be shown on Android 8 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "WEATHER_BACKGROUND_UPDATES");
        notificationBuilder.setSmallIcon(R.drawable.loading);
        notificationBuilder.setContentTitle(WidgetUtils.getString(getApplicationContext(), R.string.updating_weather_title));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        // startForeground needs a non-zero id; the same id is later removed by stopForeground.
        startForeground(1223, notificationBuilder.build());
        logger.log("--- Started FG service ---");

        try {
            // If the weather update throws, the air-quality update is skipped and the exception is
            // only logged.
            PeriodicUpdates.runWeatherUpdate(getApplicationContext());
            PeriodicUpdates.runAqiUpdate(getApplicationContext());
            logger.log("Try block passed");
        } catch (Exception e) {
            logger.log("Exception thrown: " + e.getMessage());
        } finally {
            // Stored in seconds, e.g. 1234567 ms becomes 1234; written even when the updates
            // failed.
            prefs.putLong2("LAST_RUN_STAMP", (new Date()).getTime()/1000);
            // true also removes the notification posted above.
            stopForeground(true);
            WidgetUtils.getWidgetData(getApplicationContext()).updateWidgets();
            logger.log("Finally block passed");
        }
    }
}
