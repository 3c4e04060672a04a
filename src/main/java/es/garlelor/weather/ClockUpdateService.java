/*
 * Keeps Clock widgets current while the service runs. A start command registers a receiver for the
 * system's once-a-minute ACTION_TIME_TICK broadcast. On each tick it sends an explicit
 * UPDATE_ON_TICK broadcast to WidgetClock with all of that provider's widget ids. ACTION_TIME_TICK
 * is delivered only to receivers registered in code, which is why a running service holds it.
 * START_STICKY asks the system to recreate the service if it is killed.
 */
package es.garlelor.weather;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ClockUpdateService extends Service {
    /**
     * Static, so repeated start commands see the registered receiver and onDestroy can unregister
     * that same instance.
     */
    public static BroadcastReceiver clockReceiver;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Throws if the receiver was never registered, e.g. after a failed registration; the
            // error is logged and the field is still cleared.
            unregisterReceiver(clockReceiver);
            Log.d("Weather", "ClockUpdateService receiver unregistered");
        }
        catch(Exception e){
            Log.d("Weather", "ClockUpdateService receiver unregistering FAILED: " + e.toString());
        }
        clockReceiver = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One receiver, kept in a static field, serves every start command; onDestroy
        // unregisters it and clears the field.
        if (clockReceiver != null) return START_STICKY;
        clockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,Intent intent) {
                Log.d("Weather", "ClockUpdateService-tickReceiver got: " + intent.getAction());
                Context c = getApplicationContext();
                Intent wUpdateIntent = new Intent(c, WidgetClock.class);
                wUpdateIntent.setAction("es.garlelor.weather.UPDATE_ON_TICK");
                // Ids are fetched on every tick, so widgets added or removed since the last tick
                // are included.
                wUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                        AppWidgetManager.getInstance(c).getAppWidgetIds(
                                new ComponentName(c, WidgetClock.class)));
                c.sendBroadcast(wUpdateIntent);

            }
        };
        try {
            registerReceiver(clockReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            Log.d("Weather", "ClockUpdateService receivers registered");
        } catch (Exception e) {
            Log.d("Weather", "ClockUpdateService receiver registration FAILED: " + e.toString());
        }
        return START_STICKY;
    }
}
