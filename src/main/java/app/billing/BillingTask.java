/*
 * Runs one of two jobs, chosen by the constructor used, on whatever thread executes it. In mode 0
 * it shows the primary view again after a failed weather load, hides the progress bar and a second
 * view, and passes the error text to the activity. In mode 1 it attaches each purchase to its
 * catalog entry and asks a billing server to verify it. It then stores 1 or 0 per SKU in settings,
 * and clears the flag of any marked catalog entry of the requested type that has no purchase. The
 * six untyped fields are shared slots whose meaning depends on the mode.
 */
package app.billing;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.core.BillingManager;
import app.core.HttpRequester;
import app.core.Logger;
import app.core.Settings;

import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.WidgetUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

// Background task with two modes: 0 reports a weather loading error, 1 verifies bought SKUs with the server.
public final class BillingTask implements Runnable {
    /**
     * Set to 0 or 1 by the constructor; run treats any value other than 0 as the
     * purchase-verification job.
     */
    public final int mode;
    public final Object owner;
    /**
     * These slots are cast back in run, and their names fit mode 0 only: mode 1 keeps the Settings
     * in progress and the Context in context, while mode 0 keeps a View in context.
     */
    public final Object primary;
    public final Object progress;
    public final Object context;
    public final Object extra;

    public BillingTask(ActivityMain.WeatherCallback owner, View primary, ProgressBar progress, View context, String extra) {
        this.mode = 0;
        this.owner = owner;
        this.primary = primary;
        this.progress = progress;
        this.context = context;
        this.extra = extra;
    }

    /**
     * The raw List must hold BillingManager.PurchaseInfo elements, because run iterates it with
     * that element type and any other element fails with ClassCastException.
     */
    public BillingTask(IconPackBilling.PurchaseCallback owner, List primary, Context context, Settings progress, BillingManager.ItemType extra) {
        this.mode = 1;
        this.owner = owner;
        this.primary = primary;
        this.context = context;
        this.progress = progress;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                ActivityMain.WeatherCallback weatherCallback = (ActivityMain.WeatherCallback)this.owner;
                View primaryView = (View)this.primary;
                ProgressBar progressBar = (ProgressBar)this.progress;
                View secondaryView = (View)this.context;
                String error = (String)this.extra;
                // A null callback throws NullPointerException here, before any view is changed.
                Objects.requireNonNull(weatherCallback);
                // Views may only be changed on the thread that created them, so mode 0 must be run
                // on the UI thread.
                primaryView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                secondaryView.setVisibility(View.GONE);
                weatherCallback.activity.showError("Error on GetWeather: " + error);
                break;

            default:
                IconPackBilling.PurchaseCallback callback = (IconPackBilling.PurchaseCallback)this.owner;
                List purchases = (List)this.primary;
                Context appContext = (Context)this.context;
                Settings settings = (Settings)this.progress;
                BillingManager.ItemType itemType = (BillingManager.ItemType)this.extra;
                Objects.requireNonNull(callback);

                for (BillingManager.PurchaseInfo element : (Iterable<BillingManager.PurchaseInfo>)purchases) {
                    BillingManager.ProductEntry stock = callback.billing.getCatalogEntry(element.getSku());
                    // A purchase whose SKU is not in the catalog is logged and skipped, so it is
                    // neither verified nor written to settings.
                    if (stock == null) {
                        callback.billing.log("Bought SKU " + element.getSku() + " not found in catalog -- skipping.");
                    } else {
                        stock.purchase = element; // Associate this purchase object for the item in inventory.

                        Logger logger = callback.billing.logger;
                        String token = WidgetUtils.getTokenId(appContext);
                        // A new requester is built for each purchase, so one SKU's parameters
                        // never carry into the next request.
                        final HttpRequester rq = new HttpRequester(1, logger, false);
                        rq.params.put("debug", "false");
                        rq.url = "https://billing.example/j/";
                        rq.params.put("app", "es.garlelor.weather");
                        rq.params.put("sku", element.getSku());

                        String purchaseToken;
                        // For Google purchases, kind 2 reads the token from the purchase record
                        // and any other kind reads it from the history record, trying key token
                        // first and then purchaseToken.
                        if (element.store == BillingManager.Store.Google) {
                            if (element.kind == 2) {
                                JSONObject jsn = element.purchase.c;
                                purchaseToken = jsn.optString("token", jsn.optString("purchaseToken"));
                            } else {
                                JSONObject jsn = element.historyRecord.c;
                                purchaseToken = jsn.optString("token", jsn.optString("purchaseToken"));
                            }
                        } else {
                            // For other stores, kind 2 takes the token from the purchase record
                            // and any other kind takes it from the owned-item record.
                            purchaseToken = element.kind == 2 ? element.samsungPurchase.t : element.samsungOwned.t;
                        }
                        rq.params.put("purchaseToken", purchaseToken);

                        // Only kind 2 records supply an order id; every other kind sends the
                        // literal n/a.
                        String orderId;
                        if (element.store == BillingManager.Store.Google) {
                            if (element.kind == 2) {
                                orderId = element.purchase.c.optString("orderId");
                            } else {
                                orderId = "n/a";
                            }
                        } else {
                            orderId = element.kind == 2 ? element.samsungPurchase.v : "n/a";
                        }

                        rq.params.put("orderId", orderId);
                        rq.params.put("store", element.store.toString());
                        rq.params.put("token", token);
                        rq.params.put("command", "verify_purchase");
                        // The reply text is logged before it is judged, whatever the outcome.
                        HttpRequester.HttpResponse response = rq.getResponse(HttpRequester.ResponseType.Text);
                        logger.logWithTag("Server", "Verify (sync): " + response.text);
                        boolean noError = response.errorType == HttpRequester.HttpResponse.ResponseError.None;
                        // Traced cases: a reply that parses with result ok and valid false stays
                        // 2. A transport error, unparsable JSON, or a missing result or valid key
                        // (getString and getBoolean throw) gives 3.
                        int result = 2; /* 1 == valid, 2 == invalid, 3 == check failed */
                        if (noError) {
                            String string = response.text;
                            try {
                                JSONObject jsonResponse = new JSONObject(string);
                                if (jsonResponse.getString("result").equals("ok") && jsonResponse.getBoolean("valid")) {
                                    result = 1;
                                }
                            } catch (Exception ex) {
                                logger.logWithTag("Server", "JSON parse failed: " + ex.toString());
                                logger.logWithTag("Server", "JSON was: " + string);
                                result = 3;
                            }
                        } else {
                            result = 3;
                        }

                        // Result 1 writes 1 and result 2 writes 0 under the SKU key; result 3
                        // writes nothing, so the stored value from before is kept.
                        switch (result) {
                            case 1: {
                                callback.billing.log("+++ Confirmed validity for: " + element.getSku());
                                settings.putInt2(element.getSku(), 1);
                                continue;
                            }
                            case 2: {
                                callback.billing.log("--- Negative validity for: " + element.getSku());
                                settings.putInt2(element.getSku(), 0);
                                continue;
                            }
                            default: {
                                callback.billing.log("=== Check failed, doing nothing for: " + element.getSku());
                                continue;
                            }
                        }
                    }
                }

                // This runs after the purchase loop because it depends on the purchase fields that
                // loop set. An entry of the requested type, or of any type for All, that is marked
                // but still has no purchase gets 0 written. The write goes to
                // WidgetUtils.getPrefs, not to the settings argument.
                for(String id : callback.billing.catalog.keySet()) {
                    BillingManager.ProductEntry check = callback.billing.getCatalogEntry(id);
                    if ((check.type == itemType || itemType == BillingManager.ItemType.All) && check.isMarked(WidgetUtils.getPrefs(appContext)) && check.purchase == null) {
                        callback.billing.log("!!! Disabling " + id + " because there is no purchase.");
                        WidgetUtils.getPrefs(appContext).putInt2(check.sku, 0);
                    }
                }
        }

    }
}
