package z1;

import app.billing2.BillingResult;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (R8-renamed to z1.b_2).
 */
public interface b_2 {
    void a(BillingResult result);
}
