package z1;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's internal buy-intent-with-extra-params task (R8-renamed to z1.s_2).
 * With no billing service it returns a bundle with RESPONSE_CODE 3 (BILLING_UNAVAILABLE).
 */
public final class s_2 implements Callable {
    public s_2(d_2 client, int apiVersion, SkuDetails skuDetails, String type, f_2 params, Bundle extraParams) {
    }

    @Override
    public Object call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        bundle.putString("DEBUG_MESSAGE", "Billing service unavailable on device.");
        return bundle;
    }
}
