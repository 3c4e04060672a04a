package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityPlus;

/**
 * Starts the purchase of the "weather_plus" plan.
 */
public class PlusClickListener implements View.OnClickListener
{

        public PlusClickListener(ActivityPlus activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            ActivityPlus self = activity;
            // The same result listener as the Google monthly button (kind 0).
            self.billing.launchPurchase(self, "weather_plus", new PurchaseResultListener(self, 0));
        }

    public final ActivityPlus activity;

}
