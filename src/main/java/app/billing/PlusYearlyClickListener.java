/*
 * Starts the purchase of weather_plus_yearly through the screen's billing object, the same as kind
 * 1 of PlusPurchaseClickListener. Its PurchaseResultListener of kind 1 shows the result message
 * straight from the callback's thread, without posting to the UI thread.
 */
package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityPlus;

/**
 * Starts the purchase of the yearly Plus plan.
 */
public class PlusYearlyClickListener implements View.OnClickListener
{
    public final ActivityPlus activity;

    public PlusYearlyClickListener(ActivityPlus activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        ActivityPlus self = activity;
        self.billing.launchPurchase(self, "weather_plus_yearly", new PurchaseResultListener(self, 1));
    }

}
