/*
 * Renders the combined now-and-forecast widget layout for each given widget ID. It uses the
 * location stored for that widget and its cached forecast, and shows the removed-city message when
 * that location cannot be found.
 */
package es.garlelor.weather;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import app.billing.LoadingWidgetProvider;
import app.core.Settings;

public class WidgetNowAndForecast extends LoadingWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId: appWidgetIds) {
            Settings prefs = WidgetUtils.getPrefs(context);
            // Each widget's location ID lives under WIDGET_LOCATION_TO_SHOW-<widgetId>; a null
            // lookup result sends the widget to the removed-city branch.
            String id = prefs.getString("WIDGET_LOCATION_TO_SHOW-" + appWidgetId);
            LocationData location = LocationData.findById(context, id);
            if (location != null) {
                WeatherController wd = WidgetUtils.getWidgetData(context);
                WeatherManager.Forecast forecast = wd.weatherManager.restoreForecast(location.id);
                // Without a cached forecast for the location, nothing is drawn and the widget
                // keeps its old content.
                if (forecast != null) {
                    WidgetViewBuilder renderer = new WidgetViewBuilder
                            (context, appWidgetId, location, forecast, WidgetViewBuilder.WidgetType.NowAndForecast);
                    RemoteViews rv = renderer.buildWidgetViews();
                    appWidgetManager.updateAppWidget(appWidgetId, rv);
                }
            } else {
                WidgetUtils.getLogger().log("WidgetNowAndForecast: city has been removed " + id);
                LoadingWidgetProvider.showLoading(context, appWidgetManager, appWidgetId,
                        context.getResources().getString(R.string.widget_error_removed));
            }
        }
    }
}
