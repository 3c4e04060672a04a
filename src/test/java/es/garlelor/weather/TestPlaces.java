package es.garlelor.weather;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import java.lang.reflect.Field;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: clears the app's process-wide singletons (and starts the manifest's providers anew, as a fresh
 * process does) and saves places as the app does.
 */
public class TestPlaces {

    /**
     * Drops the app's cached singletons, so the next getter builds each one anew on this test's
     * application. The providers start last, after everything that could still point at a previous
     * test's instances has been cleared.
     */
    public static void reset() throws Exception {
        WidgetUtils.prefs = null;
        WidgetUtils.widgetData = null;
        WidgetUtils.apiDatabase = null;
        WidgetUtils.source = null;
        WidgetUtils.updater = null;
        WidgetUtils.iconSet = null;
        startProviders();
    }

    /**
     * Starts the content providers that the manifest declares (WorkManager's start-up initializer among them), as
     * the system does when the app's process starts; Robolectric starts none by itself. The libraries' process-wide
     * instances left by an earlier test are dropped first, so that they start anew on this test's application.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void startProviders() throws Exception {
        clear(AppInitializer.class, "sInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(Trackers.class, "sInstance");
        Context app = RuntimeEnvironment.getApplication();
        // The raw Class cast is needed because Class.forName gives Class<?>, while
        // setupContentProvider wants a ContentProvider subclass. This is why the raw and unchecked
        // warnings are suppressed.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider((Class) Class.forName(provider.name), provider.authority);
    }

    /**
     * Sets a static field to null, even a private one. If a library renames the field,
     * getDeclaredField throws NoSuchFieldException and reset fails.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Waits for the threads the app started (unnamed, "Thread-N") to end, running the main looper meanwhile,
     * so that none of them posts into the next test.
     */
    public static void awaitThreads() throws InterruptedException {
        // Waits at most 200 × 50 ms = 10 s, then returns without failing, unlike waitFor.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            // Only unnamed threads count. A thread given its own name is never waited for.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                busy |= thread.isAlive() && thread.getName().startsWith("Thread-");
            if (!busy)
                break;
            Thread.sleep(50);
        }
        // Runs whatever the last thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper while the app's threads work, until done holds (checked right after each looper
     * pass, since a task the looper runs may start another thread), or fails after 60 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1200 passes × 50 ms sleep gives the 60 s limit.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                // What a thread posted as it ended runs too.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** No thread the app started (unnamed, "Thread-N") is left. */
    public static boolean workersDone() {
        // getAllStackTraces lists only live threads, so no isAlive check is needed here.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-"));
    }

    public static LocationData save(String name, double latitude, double longitude) {
        LocationData place = new LocationData();
        place.name = name;
        place.latitude = latitude;
        place.longitude = longitude;
        place.save(RuntimeEnvironment.getApplication());
        return place;
    }
}
