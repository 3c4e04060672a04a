/*
 * Defines the WorkManager side of the periodic refresh: the worker classes, the WorkerType enum
 * and the tag that identifies each type's work. scheduleWork first checks hasActiveWork, then
 * enqueues unique periodic work both named and tagged with the type's tag, so each type has at
 * most one schedule; cancelWork removes all work carrying that tag. WeatherWorker and AQIWorker
 * run the matching PeriodicUpdates routine and store a readable run-time summary in preferences.
 * The Notifications and Forecasts workers finish at once.
 */
package es.garlelor.weather;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.core.Logger;
import app.core.Settings;

public class Workers
{
    public static class WeatherWorker extends BareWorker
    {
        public WeatherWorker(@NonNull Context context, @NonNull WorkerParameters params)
        {
            super(context, params, WorkerType.Weather);
            tag = "WeatherWorker";
        }

        /**
         * Sets startTime before anything else because formatRunTime needs it. Success is returned
         * once runWeatherUpdate returns.
         */
        @NonNull
        @Override
        public Result doWork()
        {
            startTime = new Date();
            logMessage("@@@ Starting @@@");
            PeriodicUpdates.runWeatherUpdate(getApplicationContext());

            String runTime = formatRunTime();
            // Stores the summary under WORKER_WEATHER_INFO, overwriting the previous run's entry.
            prefs.putString2("WORKER_WEATHER_INFO", runTime);
            logMessage("@@@@ Finished: " + runTime + " @@@@");
            return Result.success();
        }
    }

    /**
     * Mirrors WeatherWorker, but calls runAqiUpdate and saves its summary under WORKER_AQI_INFO.
     */
    public static class AQIWorker extends BareWorker
    {
        public AQIWorker(@NonNull Context context, @NonNull WorkerParameters params)
        {
            super(context, params, WorkerType.AQI);
            tag = "AQIWorker";
        }

        @NonNull
        @Override
        public Result doWork()
        {
            startTime = new Date();
            logMessage("@@@ Starting @@@");
            PeriodicUpdates.runAqiUpdate(getApplicationContext());

            String runTime = formatRunTime();
            prefs.putString2("WORKER_AQI_INFO", runTime);
            logMessage("@@@@ Finished: " + runTime + " @@@@");
            return Result.success();
        }
    }

    /**
     * Does nothing and reports success; rescheduleAll cancels any work of this type that is still
     * active.
     */
    @Deprecated
    public static class NotificationsWorker extends BareWorker
    {
        public NotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params)
        {
            super(context, params, WorkerType.Notifications);
            tag = "NotificationsWorker";
        }

        @NonNull
        @Override
        public Result doWork()
        {
            return Result.success();
        }
    }

    /**
     * Also a no-op that reports success; rescheduleAll cancels any Forecasts work that is still
     * active.
     */
    @Deprecated
    public static class ForecastsWorker extends BareWorker
    {
        public ForecastsWorker(@NonNull Context context, @NonNull WorkerParameters params)
        {
            super(context, params, WorkerType.Forecasts);
            tag = "ForecastsWorker";
        }

        @NonNull
        @Override
        public Result doWork()
        {
            return Result.success();
        }
    }

    /**
     * Base for the workers. It loads preferences at construction and supplies run timing and
     * tagged logging; subclasses set tag and startTime and override doWork.
     */
    public static class BareWorker extends Worker
    {
        public BareWorker(@NonNull Context context, @NonNull WorkerParameters params, WorkerType type)
        {
            super(context, params);
            prefs = WidgetUtils.getPrefs(context);
        }

        /**
         * Stamps endTime, then formats both times as an abbreviated weekday plus time in the
         * default locale, followed by the elapsed seconds to one decimal. For example, a run from
         * 10:00:00 to 10:00:02.5 gives "Mon, 10:00:00 - Mon, 10:00:02 (2.5 secs)". startTime must
         * already be set.
         */
        public String formatRunTime()
        {
            endTime = new Date();
            DateFormat dateFormat = new SimpleDateFormat("E, HH:mm:ss", Locale.getDefault());
            return String.format(Locale.getDefault(), "%s - %s (%1.1f secs)",
                    dateFormat.format(startTime),
                    dateFormat.format(endTime),
                    (float)(endTime.getTime() - startTime.getTime()) / 1000);
        }

        public void logMessage(String msg)
        {
            Logger logger = WidgetUtils.getWorkerLogger(getApplicationContext());
            // Prefixes the subclass tag, for example "[AQIWorker] @@@ Starting @@@".
            logger.log("[" + tag + "] " + msg);
        }

        public Settings prefs;
        public String tag = "BareWorker";
        public Date startTime;
        public Date endTime;

        @Override
        public Result doWork() {
            return null;
        }
    }

    /**
     * Cancels every request carrying the type's tag, whether enqueued or running. This includes
     * the unique periodic work, since scheduleWork tags it with the same string.
     */
    public static void cancelWork(Context context, WorkerType type)
    {
        String tag = workerTags.get(type);
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag(tag);
        WidgetUtils.getLogger().log("Cancelled work: " + tag);
    }

    public static boolean hasActiveWork(Context context, WorkerType type)
    {
        String tag = workerTags.get(type);
        WorkManager workManager = WorkManager.getInstance(context);

        // Query the work infos for the tag on the work manager's executor
        // Waits on the query result; an interrupt or failure is counted as no active work.
        com.google.common.util.concurrent.ListenableFuture<List<WorkInfo>> workInfos = workManager.getWorkInfosByTag(tag);
        // Any RUNNING or ENQUEUED entry makes the result true. An empty list, or one holding only
        // finished, failed, cancelled or blocked work, gives false.
        boolean active = false;
        try {
            Iterator<WorkInfo> iterator = workInfos.get().iterator();
            while (iterator.hasNext()) {
                WorkInfo workInfo = iterator.next();
                active |= workInfo.getState() == WorkInfo.State.RUNNING;
                active |= workInfo.getState() == WorkInfo.State.ENQUEUED;
            }
            return active;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When hasActiveWork reports the type as running or enqueued, this only logs, so a new
     * interval takes effect only after cancelWork. WorkManager raises a periodic interval below
     * its 15-minute minimum up to that minimum.
     */
    public static void scheduleWork(Context context, WorkerType type, int intervalInMinutes)
    {
        Logger logger = WidgetUtils.getLogger();
        String tag = workerTags.get(type);
        if (hasActiveWork(context, type)) {
            logger.log("Work job '" + tag + "' appears to have already been scheduled.");
        } else {
            logger.log("Scheduling work job. Tag: " + tag + ", interval " + intervalInMinutes + " min");
            WorkManager workManager = WorkManager.getInstance(context);

            final Constraints constraints;
            // Only Weather and AQI wait for a connected network; the other types run without
            // constraints.
            if (type != WorkerType.AQI && type != WorkerType.Weather) {
                // Default constraints
                constraints = new Constraints.Builder().build();
            } else {
                // Constraints for making a network request
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                constraints = constraintsBuilder.build();
            }

            // Periodic work request with constraints
            final PeriodicWorkRequest workRequest;
            switch(type) {
                case Weather: {
                    PeriodicWorkRequest.Builder builder =
                            new PeriodicWorkRequest.Builder(WeatherWorker.class, intervalInMinutes, TimeUnit.MINUTES);
                    builder.setConstraints(constraints);
                    workRequest = builder.addTag(tag).build();
                    break;
                }

                case AQI: {
                    PeriodicWorkRequest.Builder builder =
                            new PeriodicWorkRequest.Builder(AQIWorker.class, intervalInMinutes, TimeUnit.MINUTES);
                    builder.setConstraints(constraints);
                    workRequest = builder.addTag(tag).build();
                    break;
                }

                case Notifications: {
                    PeriodicWorkRequest.Builder builder =
                            new PeriodicWorkRequest.Builder(NotificationsWorker.class, intervalInMinutes, TimeUnit.MINUTES);
                    builder.setConstraints(constraints);
                    workRequest = builder.addTag(tag).build();
                    break;
                }

                case Forecasts: {
                    PeriodicWorkRequest.Builder builder =
                            new PeriodicWorkRequest.Builder(ForecastsWorker.class, intervalInMinutes, TimeUnit.MINUTES);
                    builder.setConstraints(constraints);
                    workRequest = builder.addTag(tag).build();
                    break;
                }

                // Old exists only as a tag to cancel, so asking to schedule it throws
                // IllegalStateException.
                case Old:
                default:
                    throw new IllegalStateException("Unexpected value: " + type);
            }

            // Enqueues the request as unique work under the type's tag, keeping existing work.
            workManager.enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.KEEP, workRequest);
        }
    }

    /**
     * Every constant has an entry in workerTags. A constant without one would produce a null tag
     * in cancelWork, hasActiveWork and scheduleWork.
     */
    public enum WorkerType {
        Old,
        Weather,
        AQI,
        Notifications,
        Forecasts,
    }

    /**
     * Each tag also serves as the unique work name in enqueueUniquePeriodicWork. If a value is
     * changed, work already scheduled under the old string is no longer reached by these methods.
     */
    public static HashMap<WorkerType, String> workerTags =
            new HashMap<WorkerType, String>() {{
                put(Workers.WorkerType.Weather, "es.garlelor.weather.worker.Weather");
                put(Workers.WorkerType.AQI, "es.garlelor.weather.worker.AQI");
                put(Workers.WorkerType.Old, "es.garlelor.weather.weatherDaemon");
                put(Workers.WorkerType.Notifications, "es.garlelor.weather.worker.Notifications");
                put(Workers.WorkerType.Forecasts, "es.garlelor.weather.worker.Forecasts");
            }};
}
