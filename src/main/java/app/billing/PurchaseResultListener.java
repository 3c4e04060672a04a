package app.billing;

import es.garlelor.weather.ActivityPlus;

import app.core.BillingManager;

/**
 * Purchase result listener for Plus billing flows.
 * Used as callback for BillingManager.PurchaseListener.
 * kind 0 = show the purchase message on the UI thread, any other kind = show it at once.
 */
public final class PurchaseResultListener implements BillingManager.PurchaseListener {
    /**
     * Kind 0 shows the purchase message built with code 3 on the UI thread; any other kind shows
     * the same message from the calling thread.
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
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IconPackBilling.buildPurchaseMessage(self, 3, result).show();
                    }
                });
                break;
            }

            default: {
                ActivityPlus self = activity;
                IconPackBilling.buildPurchaseMessage(self, 3, result).show();
                break;
            }
        }
    }
}
