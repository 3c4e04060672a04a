/*
 * Starts a Plus purchase for the product picked by kind: kind 0 buys weather_plus and every other
 * kind buys weather_plus_yearly. Each launch gets a PurchaseResultListener of the same kind. So
 * the weather_plus result message is posted through runOnUiThread, while the yearly one is shown
 * directly from the callback.
 */
package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityPlus;

/**
 * Click listener for Plus purchase buttons.
 * kind 0 = "weather_plus", any other kind = yearly plan.
 */
public final class PlusPurchaseClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityPlus activity;

    public PlusPurchaseClickListener(ActivityPlus activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ActivityPlus self = activity;
                self.billing.launchPurchase(self, "weather_plus", new PurchaseResultListener(self, 0));
                break;
            }

            default: {
                ActivityPlus self = activity;
                self.billing.launchPurchase(self, "weather_plus_yearly", new PurchaseResultListener(self, 1));
                break;
            }
        }
    }
}
