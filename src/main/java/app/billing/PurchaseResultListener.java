package app.billing;

import es.garlelor.weather.ActivityPlus;

import app.core.BillingManager;
import purchase.PoiTextUpdater;

/**
 * Purchase result listener for Plus billing flows.
 * Used as callback for BillingManager.PurchaseListener.
 * kind 0 = update the screen on the UI thread, any other kind = show the purchase message.
 */
public final class PurchaseResultListener implements BillingManager.PurchaseListener {
    /**
     * Kind 0 updates the screen with PoiTextUpdater on the UI thread; any other kind shows the
     * purchase message built with code 3.
     */
    public final int kind;
    public final ActivityPlus activity;

    public PurchaseResultListener(ActivityPlus activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(BillingManager.PurchaseResult result) {
        switch (kind) {
            case 0: {
                ActivityPlus self = activity;
                // The listener may be called off the UI thread, so the view update is posted to
                // it.
                self.runOnUiThread(new PoiTextUpdater(self, result));
                break;
            }

            default: {
                ActivityPlus self = activity;
                IconPackBilling.buildPurchaseMessage(self, 3, result).display();
                break;
            }
        }
    }
}
