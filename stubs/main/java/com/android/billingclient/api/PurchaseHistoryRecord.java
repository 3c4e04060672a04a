package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's PurchaseHistoryRecord (real name, R8-renamed members): the parsed
 * record JSON. The app never builds one; only the billing client (or a test) does.
 */
public class PurchaseHistoryRecord {
    /** The parsed record JSON. */
    public final JSONObject c;

    /**
     * The signature is dropped, unlike the real class.
     */
    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.c = new JSONObject(jsonPurchaseInfo);
    }
}
