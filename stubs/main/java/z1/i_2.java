package z1;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.core.BillingManager;

/**
 * Stand-in for Play Billing's internal service task (R8-renamed to z1.i_2; the project's readable
 * copy is app.billing2.BillingCallable, which is left out of the build): acknowledge, plain buy
 * intent, and purchase-history query. The stand-in store takes no payment: an acknowledge answers
 * BILLING_UNAVAILABLE and a buy intent carries RESPONSE_CODE 3; it owns nothing, so a history
 * query tells its listener, on the main thread, that it succeeded with no records.
 */
public final class i_2 implements Callable {
    public final d_2 a;
    public final Object b;
    public final Object c;

    public i_2(d_2 client, a_2 params, b_2 listener) {
        this.a = client;
        this.b = params;
        this.c = listener;
    }

    public i_2(d_2 client, SkuDetails skuDetails, String type) {
        this.a = client;
        this.b = skuDetails;
        this.c = type;
    }

    public i_2(d_2 client, String skuType, BillingManager.SkuDetailsCallback historyListener) {
        this.a = client;
        this.b = skuType;
        this.c = historyListener;
    }

    @Override
    public Object call() {
        if (c instanceof b_2) {
            ((b_2) c).a(n_2.c);
            return null;
        }
        if (b instanceof SkuDetails) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 3);
            bundle.putString("DEBUG_MESSAGE", "Billing service unavailable on device.");
            return bundle;
        }
        a.c.post(() -> ((BillingManager.SkuDetailsCallback) c).b(n_2.l, new ArrayList()));
        return null;
    }
}
