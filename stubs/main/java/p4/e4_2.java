package p4;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.BillingManager;

/**
 * Stand-in for Play Billing's internal SKU-details query task (R8-renamed to p4.e4_2). The
 * stand-in store has no product details, so the listener is told, on the main thread, that the
 * query succeeded with none.
 */
public final class e4_2 implements Callable {
    public final z1.d_2 a;
    public final String b;
    public final List c;
    public final BillingManager.SkuDetailsCallback d;

    public e4_2(z1.d_2 client, String skuType, List skuParams, BillingManager.SkuDetailsCallback listener) {
        this.a = client;
        this.b = skuType;
        this.c = skuParams;
        this.d = listener;
    }

    @Override
    public Object call() {
        a.c.post(() -> d.b(z1.n_2.l, new ArrayList()));
        return null;
    }
}
