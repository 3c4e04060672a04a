/*
 * Lowers by one the font size that the configuration screen's selectedMetricIndex points at, then
 * reapplies all five sizes to the preview layout.
 */
package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityWidgetCfg;

/**
 * Shrinks the selected widget element and redraws the preview.
 */
public class WidgetCfgDecrementListener implements View.OnClickListener
{
    public WidgetCfgDecrementListener(ActivityWidgetCfg activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // The selected index picks which size gets changed
        switch(activity.selectedMetricIndex) {
            // Indexes 0 to 4 select degree, forecast degree, location, metric and clock size; any
            // other index changes nothing, but the current sizes are still reapplied below.
            case 0: {
                // No lower bound is kept here, so repeated taps can take a size to zero or below,
                // and that value goes to changeFontSize as is.
                activity.degreeSize--;
                break;
            }

            case 1: {
                activity.forecastDegreeSize--;
                break;
            }

            case 2: {
                activity.locationSize--;
                break;
            }

            case 3: {
                activity.metricSize--;
                break;
            }

            case 4: {
                activity.clockSize--;
                break;
            }

        }

        // All five sizes are passed on every tap, not just the changed one, so the preview is
        // redrawn from the full current set.
        activity.widgetRenderer.changeFontSize(activity.previewLayout, activity.degreeSize, activity.forecastDegreeSize, activity.locationSize, activity.metricSize, activity.clockSize);
    }

    public final ActivityWidgetCfg activity;
}
