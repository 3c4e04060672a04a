/*
 * Appends the string for resId, looked up through the fragment's context, and then text to
 * builder.
 */
package app.billing;

import es.garlelor.weather.ForecastFragment;

public final class ResourceAppender {

    public static void appendResource(ForecastFragment fragment, int resId, StringBuilder builder, String text) {
        builder.append(fragment.context.getResources().getString(resId));
        builder.append(text);
    }
}
