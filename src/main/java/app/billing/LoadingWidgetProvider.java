/*
 * Draws a loading message into home screen widgets and narrows widget update broadcasts to this
 * provider's own ids. onReceive catches update broadcasts, keeps only the ids that
 * AppWidgetManager lists for this provider's component, and passes those to onUpdate. Every other
 * broadcast goes to the base class. showLoading is a static helper that puts text into the loading
 * layout for a single widget id.
 */
package app.billing;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import es.garlelor.weather.R;
import es.garlelor.weather.WidgetViewBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * AppWidgetProvider for loading state display.
 * Updates widget with loading message text.
 */
public class LoadingWidgetProvider extends AppWidgetProvider {

    public static void showLoading(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String text) {
        WidgetViewBuilder viewBuilder = new WidgetViewBuilder(context);
        // The WidgetViewBuilder is used here only for its context's package name; the
        // widget_loading layout must contain the loading_msg view set on the next line.
        RemoteViews views = new RemoteViews(viewBuilder.context.getPackageName(), R.layout.widget_loading);
        views.setTextViewText(R.id.loading_msg, text);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * An update names its provider, but a host may hand it to every provider that takes updates:
     * each draws only the ids bound to itself.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // Only update broadcasts that carry an id array are filtered; an update without ids falls
        // through to super.onReceive.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && ids != null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            List<Integer> own = Arrays.stream(manager.getAppWidgetIds(new ComponentName(context, getClass()))).boxed().collect(Collectors.toList());
            // Example: the broadcast lists ids 4, 7 and 9 and this provider owns 7 and 12, so mine
            // is {7}. If no id matches, the broadcast is dropped and neither onUpdate nor super is
            // called.
            int[] mine = Arrays.stream(ids).filter(own::contains).toArray();
            if (mine.length > 0)
                onUpdate(context, manager, mine);
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // This override only defers to the base class, so it pushes no views itself.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
