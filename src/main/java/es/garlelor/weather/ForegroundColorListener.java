/*
 * Stores a picked text colour, repaints the preview's text with it through the widget renderer,
 * and hides the notice that the default text colour would be used.
 */
package es.garlelor.weather;

import android.view.View;

public class ForegroundColorListener implements WidgetViewBuilder.ColorSelectionListener {

    public final ActivityWidgetCfg config;

    public ForegroundColorListener(ActivityWidgetCfg activityWidgetCfg) {
        this.config = activityWidgetCfg;
    }

    @Override
    public void onColorSelected(int color) {

        config.foregroundColor = color;
        config.widgetRenderer.applyTextColor(config.previewLayout, config.foregroundColor);
        config.findViewById(R.id.default_fg_color_will_be_used).setVisibility(View.INVISIBLE);
    }
}
