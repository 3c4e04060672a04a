/*
 * Process-wide registry that creates components through Initializer classes, running each one's
 * declared dependencies first and keeping every created component for reuse. getInstance lazily
 * builds a single instance under LOCK. initialize holds the same lock while it instantiates an
 * Initializer through its no-arg constructor, recurses into dependencies not yet created, and
 * stores the result of create(appContext). The initializing set passed in by the caller tracks the
 * current chain, so a class met again before it finishes is reported as a cycle.
 */
package startup;

import android.content.Context;
import android.os.Trace;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tracing.Tracing;

/**
 * Internal component manager for {@link Initializer}.
 */
public final class AppInitializer {

    public static final Object LOCK = new Object();

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    public static volatile AppInitializer sInstance;

    public final Set<Class<? extends Initializer<?>>> discoveredInitializers;

    public final Map<Class<?>, Object> initializedComponents;

    public final Context appContext;

    public AppInitializer(@NonNull Context context) {

        // Only the application context is kept, so a passed Activity is not held for the life of
        // the process.
        this.appContext = context.getApplicationContext();
        this.discoveredInitializers = new HashSet<>();
        this.initializedComponents = new HashMap<>();

    }

    /**
     * Gets an instance of {@link AppInitializer} .
     */
    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        // Double-checked locking: the lock is taken only while sInstance is null, and the first
        // caller's context is the one kept; later contexts are ignored.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes a component after its dependencies.
    */
    @NonNull
    @SuppressWarnings("unchecked")
    public <T> T initialize(@NonNull Class<? extends Initializer<?>> initializerClass,
                            @NonNull Set<Class<?>> initializing) {
        // The monitor is reentrant, so recursive calls for dependencies on the same thread do not
        // block; other threads wait until the whole tree is done.
        synchronized (LOCK) {
            boolean isTracingEnabled = Tracing.isEnabled();
            try {
                if (isTracingEnabled) {
                    Trace.beginSection(initializerClass.getSimpleName());
                }
                // Example: if A depends on B and B on A, initialize(A) adds A and recurses to B,
                // which adds B and recurses to A, finds A in initializing and throws.
                if (!initializing.contains(initializerClass)) {
                    Object component;
                    if (!initializedComponents.containsKey(initializerClass)) {
                        // Mark this class as visited.
                        initializing.add(initializerClass);
                        try {
                            Class<? extends Initializer<?>> clazz = initializerClass;
                            Constructor<? extends Initializer<?>> ctor = clazz.getDeclaredConstructor();
                            Initializer<?> initializer = ctor.newInstance();
                             //Initialize all the dependencies right before the current `initializer`.
                            List<Class<? extends Initializer<?>>> dependencies =
                                    (List<Class<? extends Initializer<?>>>) initializer.dependencies();
                            if (!dependencies.isEmpty()) {
                                for (Class<? extends Initializer<?>> clazzRunFirst : dependencies) {
                                    // A dependency that already exists is skipped; the return
                                    // value of the recursive call is discarded, since only its
                                    // stored component matters.
                                    if (!initializedComponents.containsKey(clazzRunFirst)) {
                                        initialize(clazzRunFirst, initializing);
                                    }
                                }
                            }
                            component = initializer.create(appContext);
                             //Remove  `clazz` from the initializing set.
                            // Denoting `clazz` as successful invocation of `create(Context)`.
                            initializing.remove(initializerClass);
                            initializedComponents.put(initializerClass, component);
                        } catch (Throwable cause) {
                            // Any failure is wrapped here, including reflection errors, exceptions
                            // from create, and the IllegalStateException or
                            // InitializationException from a nested call; the class then stays in
                            // initializing.
                            throw new InitializationException(cause);
                        }
                    } else {
                        // Already created, so the stored object is returned without running the
                        // initializer again.
                        component = initializedComponents.get(initializerClass);
                    }
                    return (T) component;
                } else {
                    // If we are in this branch, it means we are
                    // visiting `clazz` again without having successfully
                    // initialized `clazz`.
                    // This means it is contributing to a cycle.
                    String message = String.format(
                            "Cannot initialize %s. Cycle detected.", initializerClass.getName()
                    );
                    throw new IllegalStateException(message);
                }
            } finally {
                Trace.endSection();
            }
        }
    }
}
