package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails (real name, R8-renamed members): the store's details of
 * one SKU (price, title, tokens), as its original JSON text and parsed.
 */
public class SkuDetails {
    /** The original JSON text. */
    public final String a;
    /** The parsed JSON. */
    public final JSONObject b;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.a = jsonSkuDetails;
        this.b = new JSONObject(jsonSkuDetails);
    }

    /** getSku() */
    public String a() {
        return b.optString("productId");
    }

    /** getType() */
    public String b() {
        return b.optString("type");
    }

    /** The SKU's package name. */
    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
