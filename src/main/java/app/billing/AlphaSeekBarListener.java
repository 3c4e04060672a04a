/*
 * Turns seek bar movement into the opacity of the widget preview's background, and stores each
 * value on the configuration screen as it goes.
 */
package app.billing;

import android.widget.SeekBar;

import es.garlelor.weather.ActivityWidgetCfg;

/**
 * Applies the seek bar's progress as the opacity of the preview background.
 */
public class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    public AlphaSeekBarListener(ActivityWidgetCfg activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

        @Override
        public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
            // Without a background drawable nothing is stored either, so opacity keeps its
            // previous value until a background exists.
            if (activity.previewLayout.getBackground() != null) {
                activity.opacity = progress;
                // Drawable.setAlpha expects 0 to 255, so the bar's maximum sets the highest alpha
                // passed here.
                activity.previewLayout.getBackground().setAlpha(activity.opacity);
            }
        }

        public final ActivityWidgetCfg activity;

    }
