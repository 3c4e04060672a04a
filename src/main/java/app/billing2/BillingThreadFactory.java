/*
 * Names threads "PlayBillingLibrary-N" while delegating their creation to the JDK default thread
 * factory, with N counting up from 1 separately for each factory instance.
 */
package app.billing2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory;
    public final AtomicInteger threadCounter;

    public BillingThreadFactory(z1.d_2 billingClient) {
        this.defaultFactory = Executors.defaultThreadFactory();
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(runnable);
        // getAndIncrement is atomic, so threads created concurrently still get distinct numbers:
        // the first gets 1 and the next gets 2.
        int currentCount = this.threadCounter.getAndIncrement();
        thread.setName(new StringBuilder(30)
                .append("PlayBillingLibrary-")
                .append(currentCount).toString());
        return thread;
    }
}
