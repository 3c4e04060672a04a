package z1;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing2.BillingResult;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener (R8-renamed to z1.h_2).
 */
public interface h_2 {
    void f(BillingResult result, List<Purchase> purchases);
}
