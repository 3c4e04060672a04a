/*
 * Plain mutable result of a SKU details query, carrying package, type, paging token, status flags,
 * response code and details list.
 */
package app.billing2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class SkuDetailsResult {
    public String packageName;
    public String skuType;
    public String nextPageToken;
    public boolean ready;
    public boolean hasMore;
    /**
     * Starts at 0 unless it is set.
     */
    public int responseCode = 0;
    public ArrayList<SkuDetails> skuDetailsList;
}
