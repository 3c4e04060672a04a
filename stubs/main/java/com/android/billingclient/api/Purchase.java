package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's Purchase (real name, R8-renamed members): the parsed purchase JSON
 * and its product ids. The app never builds one; only the billing client (or a test) does.
 */
public class Purchase {
    /** The parsed purchase JSON. */
    public final JSONObject c;

    /**
     * The signature is dropped here, where the real class keeps it.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.c = new JSONObject(jsonPurchaseInfo);
    }

    /** getSkus(): the "productIds" array, or the single "productId". */
    public ArrayList<String> a() {
        ArrayList<String> skus = new ArrayList<>();
        if (c.has("productIds")) {
            JSONArray productIds = c.optJSONArray("productIds");
            if (productIds != null) {
                for (int i = 0; i < productIds.length(); i++) {
                    skus.add(productIds.optString(i));
                }
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }
}
