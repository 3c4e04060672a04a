/*
 * Restores background work after a device boot and reacts to the screen turning on. On
 * BOOT_COMPLETED it registers screen on/off receivers on the application context, cancels and
 * reschedules the weather and AQI workers, and redraws the widgets. When the screen turns on in
 * power-save mode, it starts the foreground update service only if a full refresh interval has
 * passed since LAST_RUN_STAMP. Otherwise it just redraws the widgets.
 */
package es.garlelor.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.Date;

import app.core.Logger;
import app.core.Settings;

public class RebootReceiver extends BroadcastReceiver {

    /**
     * Each receiver is created once per process and kept in a static field, so the same instance
     * is registered on every call; the screen-off receiver only logs.
     */
    public static BroadcastReceiver screenOnReceiver;
    public static BroadcastReceiver screenOffReceiver;

    public static void registerReceivers(Context context)
    {
        if (screenOnReceiver == null) {
            screenOnReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent)
                {
                    Log.d("Weather", "RebootReceiver SCREEN_ON received");
                    Logger logger = WidgetUtils.getWorkerLogger(ctx);
                    PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
                    if (pm.isPowerSaveMode()) {
                        // Check time and launch the foreground service only if allowed
                        Settings prefs = WidgetUtils.getPrefs(ctx);
                        long lastUpdate = prefs.getLong("LAST_RUN_STAMP");
                        // Both sides of the comparison are in seconds: the current time is divided
                        // by 1000 and the interval is multiplied by 60. For example, a stamp of
                        // 1000 and a WEATHER_REFRESH of 30 allow a run only once the current time
                        // exceeds 2800; equal to 2800 still waits.
                        long currentTime = new Date().getTime() / 1000;
                        int minutes = prefs.getInt("WEATHER_REFRESH");
                        boolean canRun = currentTime > (lastUpdate + minutes * 60);
                        if (canRun) {
                            logger.log("Starting FG update service in power-save mode");
                            try {
                                Intent serviceIntent = new Intent(ctx, ForegroundUpdateService.class);
                                // From Android 8.0, startForegroundService is needed to start the
                                // service from the background. Any start failure is logged, and
                                // the screen-on event is otherwise dropped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    ctx.startForegroundService(serviceIntent);
                                else
                                    ctx.startService(serviceIntent);
                            } catch (Exception ex) {
                                logger.log("FG service start failed: " + ex.getMessage());
                            }
                        } else {
                            logger.log("FG service already ran, waiting for time to pass");
                        }
                    } else {
                        WeatherController wc = WidgetUtils.getWidgetData(ctx);
                        wc.updateWidgets();
                    }
                }
            };
        }

        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent)
                {
                    Log.d("Weather", "RebootReceiver SCREEN_OFF received");
                }
            };
        }

        // Register for screen on/off
        try {
            IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
            IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // Screen on/off broadcasts reach only receivers registered at runtime, so they are
            // registered here on the application context. A registration failure is logged and
            // leaves the receivers unregistered.
            context.getApplicationContext().registerReceiver(screenOnReceiver, filterOn);
            context.getApplicationContext().registerReceiver(screenOffReceiver, filterOff);
            Log.d("Weather", "RebootReceiver receivers registered");
        } catch (Exception ex) {
            Log.d("Weather", "RebootReceiver receiver registration FAILED: " + ex.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Weather", "RebootReceiver onReceive intent: " + intent.getAction());
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            RebootReceiver.registerReceivers(context);
            // Passing true cancels the weather and AQI work before rescheduling, so the
            // WEATHER_REFRESH value current at boot sets the interval.
            PeriodicUpdates.rescheduleAll(context, true);
            WeatherController wc = WidgetUtils.getWidgetData(context);
            wc.updateWidgets();
        }
    }
}
