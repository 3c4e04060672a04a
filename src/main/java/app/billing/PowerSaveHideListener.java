package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityMain;

import java.util.Date;

/**
 * Hides the power save notice and stores when it was hidden (in seconds).
 */
public class PowerSaveHideListener implements View.OnClickListener
{
    public PowerSaveHideListener(ActivityMain activity, View view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        view.setVisibility(View.GONE);
        // Stored in seconds since the epoch, milliseconds divided by 1000.
        activity.settings.putLong2("POWER_SAVE_HIDE", new Date().getTime() / 1000);
    }

    public final ActivityMain activity;
    public final View view;
}
