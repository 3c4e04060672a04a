package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityPlus;
import listeners.PlusPurchaseListener;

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
            // The listener gets this click listener, so it reaches the screen through its activity
            // field.
            self.billing.launchPurchase(self, "weather_plus", new PlusPurchaseListener(this));
        }

    public final ActivityPlus activity;

}
