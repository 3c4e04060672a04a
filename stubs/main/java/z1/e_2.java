package z1;

import app.billing2.BillingResult;

/**
 * Stand-in for Play Billing's BillingClientStateListener (R8-renamed to z1.e_2): only the
 * setup-finished callback.
 */
public interface e_2 {
    void a(BillingResult result);
}
