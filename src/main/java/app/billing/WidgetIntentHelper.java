/*
 * Appends action to the builder and sets the builder's whole text as the intent action, for
 * example "pkg.REFRESH".
 */
package app.billing;

import android.content.Intent;

public final class WidgetIntentHelper {
    public static void appendAndSetAction(StringBuilder builder, String action, Intent intent) {
        builder.append(action);
        intent.setAction(builder.toString());
    }
}
