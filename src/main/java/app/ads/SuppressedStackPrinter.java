/*
 * Prints a throwable's trace and then the trace of each throwable recorded against it in a weak
 * map, each one prefixed with Suppressed:. Keys that refer to collected throwables reach a
 * reference queue. That queue is drained before each lookup, so stale entries are removed.
 */
package app.ads;

import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SuppressedStackPrinter extends StackTracePrinter {
    public final WeakThrowableMap registry = new WeakThrowableMap();

    @Override
    public final void printStackTrace(Throwable throwable, PrintWriter printWriter) {
        throwable.printStackTrace(printWriter);
        WeakThrowableMap weakMap = this.registry;
        // Drop entries whose throwables have already been collected
        while (true) {
            Reference<? extends List<Throwable>> poll = ((ReferenceQueue) weakMap.queue).poll();
            if (poll == null) {
                break;
            }
            ((ConcurrentHashMap) weakMap.entries).remove(poll);
        }
        // A lookup-only key built with a null second argument; finding the list relies on
        // WeakThrowableKey equality matching the stored key.
        WeakThrowableKey key = new WeakThrowableKey(throwable, null);
        List list = (List) ((ConcurrentHashMap) weakMap.entries).get(key);
        // With nothing recorded, only the main trace is printed.
        if (list == null) {
            return;
        }
        // Iterating under the list's own lock makes writers that also lock the list wait until
        // printing ends.
        synchronized (list) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                printWriter.print("Suppressed: ");
                ((Throwable) it.next()).printStackTrace(printWriter);
            }
        }
    }
}
