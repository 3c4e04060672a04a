package app.billing;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import es.garlelor.weather.R;
import es.garlelor.weather.WidgetViewBuilder;

/**
 * AppWidgetProvider for loading state display.
 * Updates widget with loading message text.
 */
public class LoadingWidgetProvider extends AppWidgetProvider {

    /**
     * Replaces the widget's whole layout with the loading view showing the given text.
     */
    public static void showLoading(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String text) {
        WidgetViewBuilder helper = new WidgetViewBuilder(context);
        RemoteViews views = new RemoteViews(helper.context.getPackageName(), R.layout.widget_loading);
        views.setTextViewText(R.id.loading_msg, text);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both overrides only call the base, so they change nothing.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
