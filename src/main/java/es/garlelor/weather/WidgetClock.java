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
    /**
     * UPDATE_ON_TICK redraws every clock widget, in addition to the base class handling of the
     * intent.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        AppHelper.getLogger().log("$$$$$ WidgetClock onReceive: " + intent.getAction());

        // This throws if the intent has no action.
        if (intent.getAction().equals("es.garlelor.weather.UPDATE_ON_TICK")) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName widgetComponent = new ComponentName(context.getPackageName(), WidgetClock.class.getName());
            // Looks up all ids bound to this provider, since the tick intent carries none.
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
            this.onUpdate(context, widgetManager, widgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        AppHelper.getLogger().log("$$$$$ WidgetClock onUpdate");
        // Each widget shows the location saved for its id. If that location no longer exists, the
        // widget shows the removed-city message instead.
        for (int appWidgetId: appWidgetIds) {
            Settings prefs = AppHelper.getPrefs(context);
            String id = prefs.getString("WIDGET_LOCATION_TO_SHOW-" + appWidgetId);
            LocationData cd = LocationData.findById(context, id);
            if (cd != null) {
                AppHelper.getWorkerLogger(context);
                WeatherController wd = AppHelper.getWidgetData(context);
                WeatherRepository.Forecast forecast = wd.repository.getForecast(cd.locationId);
                // If there is no cached forecast yet, the widget is left as it was.
                if (forecast != null) {
                    WidgetRenderer renderer = new WidgetRenderer
                            (context, appWidgetId, cd, forecast, WidgetRenderer.WidgetType.Clock);
                    RemoteViews rv = renderer.buildWidgetViews();
                    appWidgetManager.updateAppWidget(appWidgetId, rv);
                }
            } else {
                AppHelper.getLogger().log("WidgetClock: city has been removed " + id);
                LoadingWidgetProvider.showLoading(context, appWidgetManager, appWidgetId,
                        context.getResources().getString(R.string.widget_error_removed));
            }
        }
    }
}
