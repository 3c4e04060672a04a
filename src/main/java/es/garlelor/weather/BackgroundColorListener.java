/*
 * Applies a picked background colour to the configuration preview, keeping the stored opacity and
 * hiding the default-background notice.
 */
package es.garlelor.weather;

import android.view.View;

public class BackgroundColorListener implements WidgetViewBuilder.ColorSelectionListener {

    public final ActivityWidgetCfg config;

    public BackgroundColorListener(ActivityWidgetCfg activityWidgetCfg) {
        this.config = activityWidgetCfg;
    }

    @Override
    public void onColorSelected(int color) {

        config.backgroundColor = color;
        // The received value is a colour resource id and is resolved here. Alpha is reset
        // afterwards because the new background drawable replaces the old one.
        config.previewLayout.setBackgroundColor(config.getResources().getColor(config.backgroundColor));
        config.previewLayout.getBackground().setAlpha(config.opacity);
        config.findViewById(R.id.default_bg_color_will_be_used).setVisibility(View.INVISIBLE);
    }
}
