/*
 * Prints a throwable onto the given writer with its own printStackTrace and adds nothing else.
 */
package app.ads;

import java.io.PrintWriter;

public final class SimpleStackPrinter extends StackTracePrinter {
    @Override
    public final void printStackTrace(Throwable throwable, PrintWriter printWriter) {
        throwable.printStackTrace(printWriter);
    }
}
