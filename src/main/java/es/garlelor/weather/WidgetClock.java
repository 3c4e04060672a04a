/*
 * Renders the clock-style widgets from each widget's chosen location and that location's stored
 * forecast. Besides the usual update path, it answers the UPDATE_ON_TICK broadcast: it looks up
 * all of its own widget IDs and reruns onUpdate for them.
 */
package es.garlelor.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.billing.LoadingWidgetProvider;
import app.core.Settings;

public class WidgetClock extends LoadingWidgetProvider
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        WidgetUtils.getLogger().log("$$$$$ WidgetClock onReceive: " + intent.getAction());

        // Handled after the superclass has seen the intent. The tick covers every installed clock
        // widget; with none installed, the ID array is empty and the loop does nothing.
        if ("es.garlelor.weather.UPDATE_ON_TICK".equals(intent.getAction())) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName widgetComponent = new ComponentName(context.getPackageName(), WidgetClock.class.getName());
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
            this.onUpdate(context, widgetManager, widgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetUtils.getLogger().log("$$$$$ WidgetClock onUpdate");
        for (int appWidgetId: appWidgetIds) {
            Settings prefs = WidgetUtils.getPrefs(context);
            // Each widget stores its location ID under WIDGET_LOCATION_TO_SHOW-<widgetId>. When no
            // location matches, the widget shows the removed-city message instead of data.
            String id = prefs.getString("WIDGET_LOCATION_TO_SHOW-" + appWidgetId);
            LocationData location = LocationData.findById(context, id);
            if (location != null) {
                WidgetUtils.getWorkerLogger(context);
                WeatherController wd = WidgetUtils.getWidgetData(context);
                WeatherManager.Forecast forecast = wd.weatherManager.restoreForecast(location.id);
                // If the location has no cached forecast, the widget keeps whatever it showed
                // before.
                if (forecast != null) {
                    WidgetViewBuilder renderer = new WidgetViewBuilder
                            (context, appWidgetId, location, forecast, WidgetViewBuilder.WidgetType.Clock);
                    RemoteViews rv = renderer.buildWidgetViews();
                    appWidgetManager.updateAppWidget(appWidgetId, rv);
                }
            } else {
                WidgetUtils.getLogger().log("WidgetClock: city has been removed " + id);
                LoadingWidgetProvider.showLoading(context, appWidgetManager, appWidgetId,
                        context.getResources().getString(R.string.widget_error_removed));
            }
        }
    }
}
