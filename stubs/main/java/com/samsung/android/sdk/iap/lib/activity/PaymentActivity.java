package com.samsung.android.sdk.iap.lib.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Samsung IAP's PaymentActivity. There is no Samsung store here, so it closes at once
 * and no purchase is made.
 */
public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
