/*
 * Supplies a single-thread ExecutorService built on ExecutorThreadFactory.INSTANCE to anything
 * that asks this InstanceProvider; each provide() call creates a fresh executor.
 */
package app.ads;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.executor.ExecutorThreadFactory;
import app.inject.InstanceProvider;
import app.shape.ShapeModel;

public class ExecutorModule implements InstanceProvider {
    /**
     * The variant argument is not used.
     */
    public ExecutorModule(int variant) {
    }

    @Override
    public Object provide() {
        ExecutorService executor = Executors.newSingleThreadExecutor(ExecutorThreadFactory.INSTANCE);
        // Keeps the provider contract that the result is never null; a newly created executor is
        // never null, so this check does not fire.
        Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
        return executor;
    }

    public void setElevation(ShapeModel shape, float elevation, float offsetX, float offsetY) {
        throw null;
    }
}
