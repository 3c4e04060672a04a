/*
 * Puts Google Play and Samsung in-app billing behind one Provider, which the constructor picks,
 * and keeps a catalog of ProductEntry objects keyed by SKU. The caller fills catalog first.
 * Provider.queryCatalog then attaches each store's product details to matching entries and passes
 * owned or past purchases to resultCallback.onPurchasesLoaded. After that, purchase opens the
 * store's payment screen. For Google, purchase updates come back through GoogleProvider.f, which
 * reports each one to resultCallback and the final status to purchaseListener. resultCallback is
 * shared by every provider and must be set before any query or purchase completes.
 * VerificationRequest turns a PurchaseInfo into request parameters for a server check.
 */
package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.samsung.android.sdk.iap.lib.activity.PaymentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.billing2.BillingResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p4.e4_2;

import z1.p_2;
import z1.q_2;
import z1.s_2;

/**
 * Readiness, catalog lookups and purchases go through the provider chosen in the constructor. The
 * provider is fixed for the life of the manager.
 */
public class BillingManager {
    /**
     * May be null. Every logging path in this class except VerificationRequest.log checks for null
     * first.
     */
    public Logger logger;
    public Provider provider;
    /**
     * Providers only fill in entries that already exist here, looked up by the store's product id.
     * Unknown ids are logged and dropped, so the caller must add entries before queryCatalog runs.
     */
    public HashMap<String, ProductEntry> catalog = new HashMap<>();
    /**
     * When true, Samsung runs with client.a = 0 instead of 1, and Google acknowledges each
     * purchase that comes in through f.
     */
    public boolean sandboxMode;
    /**
     * GoogleProvider.purchase overwrites this on each call, and nothing clears it. The listener
     * from the latest Google purchase therefore also hears any later purchase updates.
     */
    public PurchaseListener purchaseListener;
    /**
     * Starts null. GoogleProvider.f, SkuDetailsCallback and the Samsung owned-items callback call
     * it without a null check, so it must be assigned before queryCatalog or purchase.
     */
    public ResultCallback resultCallback = null;

    /**
     * context is needed only by the Google and Samsung providers. GoogleProvider throws
     * IllegalArgumentException when it is null.
     */
    public BillingManager(Logger logger, Context context, Store store, boolean sandboxMode) {
        this.logger = logger;
        this.sandboxMode = sandboxMode;

        Provider newProvider;
        // A null store throws NullPointerException here, because Java cannot switch on a null
        // enum. Store.Unsupported falls to the default branch.
        switch (store) {
            case Google:
                newProvider = new GoogleProvider(this, context);
                break;
            case Samsung:
                newProvider = new SamsungProvider(this, context);
                break;
            default:
                newProvider = new UnsupportedProvider(this);
                if (logger != null)
                    logger.logWithTag("BMBilling", "Unknown provider");
        }
        provider = newProvider;
    }

    /**
     * GoogleProvider becomes ready as soon as the setup succeeds and its queries are queued,
     * before any details arrive. SamsungProvider becomes ready only after its details callback
     * gets a list.
     */
    public boolean isReady() {
        return provider.isReady();
    }

    /**
     * Returns null for a SKU the caller never added.
     */
    public ProductEntry getCatalogEntry(String sku) {
        return catalog.get(sku);
    }

    public enum Store {
        Google,
        Samsung,
        Unsupported
    }

    /**
     * Worked out from the provider's class rather than stored, so it always matches the provider
     * actually in use.
     */
    public Store getStore() {
        if (provider instanceof GoogleProvider)
            return Store.Google;
        if (provider instanceof SamsungProvider)
            return Store.Samsung;
        return Store.Unsupported;
    }

    public void log(String text) {
        if (logger != null)
            logger.logWithTag("BMBilling", text);
    }

    /**
     * Google calls both methods on the billing client's callbacks, and Samsung calls
     * onPurchasesLoaded from its owned-items callback.
     */
    public interface ResultCallback {
        void onPurchaseResult(PurchaseResult result, PurchaseInfo purchaseInfo);

        /**
         * type is Item or Subs for Google history, which arrives one SKU type at a time, and All
         * for the single Samsung owned list.
         */
        void onPurchasesLoaded(List<PurchaseInfo> purchases, ItemType type);
    }

    public enum ItemType {
        Item,
        Subs,
        All
    }

    /**
     * Google gets this only once per update batch, after all onPurchaseResult calls for that
     * batch.
     */
    public interface PurchaseListener {
        void onResult(PurchaseResult result);
    }

    /**
     * Pending comes only from Google purchases whose purchaseState is 4. Fail comes from an error
     * code or a null list.
     */
    public enum PurchaseResult {
        Success,
        Fail,
        Pending
    }

    /**
     * Holds one purchase from one of four sources. kind 2 marks a live purchase (a Purchase or
     * l7.d_2) and kind 1 a history or owned record (a PurchaseHistoryRecord or l7.b_2). Only the
     * field that matches store and kind is set, and the others stay null.
     */
    public static class PurchaseInfo {

        public Store store;
        public int kind;
        public Purchase purchase;
        public PurchaseHistoryRecord historyRecord;
        public l7.b_2 samsungOwned;
        public l7.d_2 samsungPurchase;

        public PurchaseInfo(Purchase purchase) {
            kind = 2;
            store = Store.Google;
            this.purchase = purchase;
        }

        public PurchaseInfo(PurchaseHistoryRecord historyRecord) {
            kind = 1;
            store = Store.Google;
            this.historyRecord = historyRecord;
        }

        public PurchaseInfo(l7.b_2 samsungOwned) {
            kind = 1;
            store = Store.Samsung;
            this.samsungOwned = samsungOwned;
        }

        public PurchaseInfo(l7.d_2 samsungPurchase) {
            kind = 2;
            store = Store.Samsung;
            this.samsungPurchase = samsungPurchase;
        }

        /**
         * Chooses its source from store and kind, the same pair the constructors set. Using a
         * field that does not match would throw NullPointerException.
         */
        public String getSku() {
            if (store == Store.Google) {
                // A live Google purchase reports the first entry of purchase.a(). Any further
                // entries are ignored.
                if (kind == 2)
                    return (String) purchase.a().get(0);
                // History records carry either a list of product ids or a single one
                ArrayList<String> skus = new ArrayList<>();
                // For example, {"productIds":["gold","silver"]} gives "gold", and
                // {"productId":"gold"} also gives "gold". A null productIds array leaves the list
                // empty.
                if (historyRecord.c.has("productIds")) {
                    JSONArray productIds = historyRecord.c.optJSONArray("productIds");
                    if (productIds != null) {
                        for (int i = 0; i < productIds.length(); i++) {
                            skus.add(productIds.optString(i));
                        }
                    }
                } else if (historyRecord.c.has("productId")) {
                    skus.add(historyRecord.c.optString("productId"));
                }
                // When neither key is present, the list is empty and get(0) throws
                // IndexOutOfBoundsException.
                return skus.get(0);
            } else
                return (String) (kind == 2 ? samsungPurchase.k : samsungOwned.k);
        }
    }

    /**
     * A catalog line for one SKU. store stays Unsupported until a provider attaches its details,
     * and the Google purchase call checks it.
     */
    public static class ProductEntry {
        public String sku;
        public ItemType type;
        public SkuDetails skuDetails;
        public l7.c_2 samsungDetails;
        /**
         * Set to Google or Samsung in the same step that fills skuDetails or samsungDetails.
         */
        public Store store = Store.Unsupported;
        public PurchaseInfo purchase;

        public ProductEntry(String sku, ItemType type) {
            this.sku = sku;
            this.type = type;
        }

        /**
         * Reports whether either store has supplied details. It does not check which store matches
         * the current provider.
         */
        public boolean hasDetails() {
            return (skuDetails != null) || (samsungDetails != null);
        }

        /**
         * Returns "n/a" when there are no details, or when store is still Unsupported even though
         * details were set. Google reads the "price" key of skuDetails.b, and Samsung returns
         * field n.
         */
        public String getPrice() {
            if ((skuDetails == null) && (samsungDetails == null))
                return "n/a";
            else if (store == Store.Google)
                return skuDetails.b.optString("price");
            else if (store == Store.Samsung)
                return (String) samsungDetails.n;
            return "n/a";
        }

        /**
         * True only when settings stores exactly 1 under this SKU. Any other value, such as 0 or
         * 2, gives false.
         */
        public boolean isMarked(Settings settings) {
            int id = settings.getInt(sku);
            return id == 1;
        }
    }

    /**
     * Shared base of the three stores. name is the tag used for log lines, and manager gives
     * access to the catalog, the callbacks and sandboxMode.
     */
    public abstract static class Provider {
        public BillingManager manager;
        /**
         * Each subclass constructor replaces this with its own tag.
         */
        public String name = "";

        public Provider(String name, BillingManager manager) {
            this.name = name;
            this.manager = manager;
        }

        public abstract boolean isReady();

        public abstract void queryCatalog(List<String> inapps, List<String> subs);

        public abstract boolean purchase(Activity activity, String sku, PurchaseListener purchaseListener);

        /**
         * Logs nothing when the manager has no logger.
         */
        public void log(String text) {
            if (manager.logger != null)
                manager.logger.logWithTag(name, text);
        }
    }


    /**
     * Packs a PurchaseInfo into requester.params, with keys app, sku, purchaseToken, orderId,
     * store and token. requester comes from ApiClient. The SKU comes from getSku, so a Google
     * history record without product ids throws here.
     */
    public static class VerificationRequest extends ApiClient {
        public VerificationRequest(String appName, PurchaseInfo purchaseInfo, Logger logger, String host, boolean docker) {
            super(logger, docker);
            // Every branch below assigns the token. The empty default is only there so the
            // variable is definitely assigned.
            String purchaseToken = "";
            String orderId;
            requester.params.put("app", appName);
            requester.params.put("sku", purchaseInfo.getSku());
            if (purchaseInfo.store == Store.Google) {
                if (purchaseInfo.kind == 2) {
                    // Uses the "token" key, falls back to "purchaseToken", and gives "" when
                    // neither key exists.
                    purchaseToken = purchaseInfo.purchase.c.optString("token", purchaseInfo.purchase.c.optString("purchaseToken"));
                    orderId = purchaseInfo.purchase.c.optString("orderId");
                } else {
                    purchaseToken = purchaseInfo.historyRecord.c.optString("token", purchaseInfo.historyRecord.c.optString("purchaseToken"));
                    // History and owned records carry no order id here, so the literal "n/a" is
                    // sent for them.
                    orderId = "n/a";
                }
            } else {
                if (purchaseInfo.kind == 2) {
                    // Samsung purchases supply the token from field t and the order id from field
                    // v.
                    purchaseToken = purchaseInfo.samsungPurchase.t;
                    orderId = purchaseInfo.samsungPurchase.v;
                } else {
                    purchaseToken = purchaseInfo.samsungOwned.t;
                    orderId = "n/a";
                }
            }
            requester.params.put("purchaseToken", purchaseToken);
            requester.params.put("orderId", orderId);
            // Sends the enum name, such as "Google" or "Samsung".
            requester.params.put("store", purchaseInfo.store.toString());
            requester.params.put("token", host);

        }

        /**
         * Tags server traffic with "Server" so it is kept apart from provider logs.
         */
        @Override
        public void log(String text) {
            logger.logWithTag("Server", text);
        }
    }

    /**
     * Implements z1.h_2 through f, which the billing client calls with purchase updates. Catalog
     * queries and purchases both run through _inner, cast to z1.d_2.
     */
    public static class GoogleProvider extends Provider implements z1.h_2 {

        /**
         * Built once in the constructor with this provider as its listener. Every method casts it
         * to z1.d_2.
         */
        public z1.c_2 _inner;
        /**
         * Set only inside the setup listener, after both SKU type queries are queued. It is never
         * set back to false.
         */
        public boolean initReady = false;

        public GoogleProvider(BillingManager manager, Context context) {
            super("GooBilling", manager);
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // Passing this is how f receives the purchase updates.
            _inner = new z1.d_2(null, true, context, this);
        }


        /**
         * Starts the SKU details query for one type, using a kind 0 SkuDetailsCallback. On success
         * that callback goes on to query purchase history of the same type. Failures are passed
         * straight to the listener, which logs them and stops.
         */
        public static void addCatalog(GoogleProvider provider, String sku_type, List<String> sku_pool) {
            // Works on a copy, so the caller's list is never iterated directly.
            List<String> skuList = new ArrayList<>(sku_pool);

            z1.d_2 billingClient = (z1.d_2) provider._inner;
            SkuDetailsCallback listener = new SkuDetailsCallback(provider, sku_type, 0);
            // When billingClient.a() is false, the query is not sent and the listener gets n_2.m
            // with a null list.
            if (!billingClient.a()) {
                listener.b(z1.n_2.m, null);
            } else if (TextUtils.isEmpty(sku_type)) {
                // An empty type is rejected before any SKU is checked.
                j4.a_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.b(z1.n_2.f, null);
            } else {
                {
                    ArrayList skuParams = new ArrayList();
                    Iterator<String> it = skuList.iterator();
                    while (it.hasNext()) {
                        String sku = it.next();
                        // One empty SKU throws IllegalArgumentException. Because this runs inside
                        // queryCatalog's setup listener, the throw stops the "subs" query and
                        // leaves initReady unset.
                        if (!TextUtils.isEmpty(sku)) {
                            skuParams.add(new p_2(sku));
                        } else {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                    }
                    // The request is given a 30000 ms limit and a z1.k_2 built around the same
                    // listener. A null result means nothing was scheduled, and billingClient.d()
                    // is reported instead.
                    if (billingClient.e(new e4_2(billingClient, sku_type, skuParams, listener), 30000, new z1.k_2(listener, null), billingClient.b()) == null) {
                        listener.b(billingClient.d(), null);
                    }
                }
            }
        }

        /**
         * Builds a setup listener, then either reports the client state to it at once or starts
         * binding. Only a responseCode of 0 queues both catalog queries and sets initReady.
         */
        @Override
        public void queryCatalog(List<String> inapps, List<String> subs) {
            z1.e_2 setupListener = new z1.e_2() {
                @Override
                public void a(BillingResult billingResult) {
                    if (billingResult.responseCode != 0) {
                        log("Not building catalog yet: " + billingResult.debugMessage);
                    } else {
                        addCatalog(GoogleProvider.this, "inapp", inapps);
                        addCatalog(GoogleProvider.this, "subs", subs);
                        // Set right after the two queries are queued, not when they answer. An
                        // entry may still lack skuDetails while isReady is true, which is why
                        // purchase checks skuDetails separately.
                        initReady = true;

                    }
                }
            };
            // Connect to the Play billing service; the catalog is built once setup succeeds
            z1.d_2 billingClient = (z1.d_2) _inner;
            // Four branches, chosen by billingClient.a() and then the state value billingClient.a.
            // The log messages name each case. Only the last branch starts a new connection.
            if (billingClient.a()) {
                j4.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupListener.a(z1.n_2.l);
            } else if (billingClient.a == 1) {
                j4.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                setupListener.a(z1.n_2.d);
            } else if (billingClient.a == 3) {
                j4.a_2.f("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupListener.a(z1.n_2.m);
            } else {
                // Marks the client as connecting, so an overlapping call takes the a == 1 branch.
                // The failure path below sets it back to 0.
                billingClient.a = 1;
                androidx.appcompat.widget.m_2 broadcastManager = billingClient.d;
                q_2 receiver = (q_2) broadcastManager.l;
                Context receiverContext = (Context) broadcastManager.k;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // receiver.b guards the registration, so repeated setups register the
                // PURCHASES_UPDATED receiver only once.
                if (!receiver.b) {
                    receiverContext.registerReceiver((q_2) receiver.c.l, filter);
                    receiver.b = true;
                }
                j4.a_2.e("BillingClient", "Starting in-app billing setup.");
                // g wraps setupListener and is the connection passed to bindService. After a
                // successful bind this method returns without calling setupListener itself.
                billingClient.g = new z1.m_2(billingClient, setupListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first service that answers the bind action is used, and only when it
                // belongs to com.android.vending and has a class name.
                List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(component);
                            // The bind intent carries billingClient.b under
                            // "playBillingLibraryVersion".
                            bindIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                            if (billingClient.e.bindService(bindIntent, billingClient.g, 1)) {
                                j4.a_2.e("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            j4.a_2.f("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            j4.a_2.f("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Reached when no service is found, the package is wrong, or bindService returns
                // false. The state goes back to 0 so a later call can try again, and the listener
                // gets n_2.c.
                billingClient.a = 0;
                j4.a_2.e("BillingClient", "Billing service unavailable on device.");
                setupListener.a(z1.n_2.c);
            }
        }

        /**
         * True once setup has succeeded, even if the details or history queries later fail.
         */
        @Override
        public boolean isReady() {
            return initReady;
        }

        /**
         * Returns false only when the provider is not ready or the catalog entry is missing,
         * belongs to another store or lacks skuDetails. Every later failure is passed to
         * billingClient.c and still returns true, so true does not mean the payment screen opened.
         */
        @Override
        public boolean purchase(Activity activity, String sku, PurchaseListener purchaseListener) {
            if (!isReady()) {
                if (manager.logger != null)
                    manager.logger.logWithTag(name, "Purchases not available.");
                return false;
            }

            ProductEntry entry = manager.catalog.get(sku);
            if ((entry == null) || (entry.store != Store.Google) || (entry.skuDetails == null)) {
                if (manager.logger != null)
                    manager.logger.logWithTag(name, "Not found in catalog or wrong provider or null skuDetails.");
                return false;
            }

            // Saved before the flow starts so f can report to it. This replaces any earlier
            // listener.
            manager.purchaseListener = purchaseListener;

            // The flow always carries exactly one SkuDetails, the entry's own.
            ArrayList detailsList = new ArrayList();
            detailsList.add(entry.skuDetails);
            if (detailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            for (int i = 0; i < detailsList.size(); i++) {
                if (detailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            if (detailsList.size() > 1) {
                SkuDetails firstDetails = (SkuDetails) detailsList.get(0);
                String firstType = firstDetails.b();
                for (int i = 0; i < detailsList.size(); i++) {
                    SkuDetails otherDetails = (SkuDetails) detailsList.get(i);
                    if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                            && !firstType.equals(otherDetails.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }
                String firstPackage = firstDetails.c();
                for (int i = 0; i < detailsList.size(); i++) {
                    SkuDetails otherDetails = (SkuDetails) detailsList.get(i);
                    if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                            && !firstPackage.equals(otherDetails.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            // Every optional flow parameter is left at its default except a, which is true
            // whenever the SKU's c() value is non-empty.
            z1.f_2 flowParams = new z1.f_2();
            flowParams.g = false;
            flowParams.a = !((SkuDetails) detailsList.get(0)).c().isEmpty();
            flowParams.b = null;
            flowParams.d = null;
            flowParams.c = null;
            flowParams.e = 0;
            flowParams.f = detailsList;
            z1.d_2 billingClient = (z1.d_2) _inner;
            // When billingClient.a() is false, n_2.m is reported and the method still returns
            // true.
            if (!billingClient.a()) {
                billingClient.c(z1.n_2.m);
            } else {
                z1.f_2 p = flowParams;
                ArrayList purchaseList = new ArrayList();
                purchaseList.addAll(p.f);
                SkuDetails skuDetails = (SkuDetails) purchaseList.get(0);
                String type = skuDetails.b();
                // A "subs" SKU also requires billingClient.h. Otherwise n_2.o is reported.
                if (type.equals("subs") && !billingClient.h) {
                    j4.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                    billingClient.c(z1.n_2.o);
                } else {
                    boolean hasExtraParams = true;
                    // For example, if skuDetails.c() returns "com.x", then a is true and so
                    // hasExtraParams is true. When billingClient.j is false, that reports n_2.g
                    // and no buy intent is built.
                    if (!(p.g || (p.b != null) || (p.d != null) || (p.e != 0) || p.a)) {
                        hasExtraParams = false;
                    }
                    if (hasExtraParams && !billingClient.j) {
                        j4.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                        billingClient.c(z1.n_2.g);
                    } else {
                        if ((purchaseList.size() > 1) && !billingClient.o) {
                            j4.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                            billingClient.c(z1.n_2.p);
                        } else {
                            Future future;
                            String skuNames = "";
                            // Joins String.valueOf of each SkuDetails with ", ". With the single
                            // item used here, the result is just that item's text. It is used only
                            // in log lines.
                            for (int i = 0; i < purchaseList.size(); i++) {
                                StringBuilder namesBuilder = new StringBuilder(String.valueOf(skuNames).length() + String.valueOf(purchaseList.get(i)).length());
                                namesBuilder.append(skuNames);
                                namesBuilder.append(String.valueOf(purchaseList.get(i)));
                                skuNames = namesBuilder.toString();
                                if (i < purchaseList.size() - 1) {
                                    skuNames = String.valueOf(skuNames).concat(", ");
                                }
                            }
                            j4.a_2.e("BillingClient", new StringBuilder(String.valueOf(skuNames).length() + 41 + String.valueOf(type).length()).append("Constructing buy intent for ").append(skuNames).append(", item type: ").append(type).toString());
                            // When j is set, a full parameter Bundle is built. Otherwise the
                            // shorter z1.i_2 request is used.
                            if (billingClient.j) {

                                boolean pendingSupported = billingClient.k;
                                boolean pendingEnabled = billingClient.p;
                                String libraryVersion = billingClient.b;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                // Only non-default values go into the bundle. With the flow
                                // parameters set above, none of these are added.
                                if (p.e != 0) {
                                    bundle.putInt("prorationMode", p.e);
                                }
                                if (!TextUtils.isEmpty(p.b)) {
                                    bundle.putString("accountId", p.b);
                                }
                                if (!TextUtils.isEmpty(p.d)) {
                                    bundle.putString("obfuscatedProfileId", p.d);
                                }
                                if (p.g) {
                                    bundle.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace", new ArrayList<String>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(p.c)) {
                                    bundle.putString("oldSkuPurchaseToken", p.c);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // Pending purchases are enabled only when both k and p are true on
                                // the client.
                                if (pendingSupported && pendingEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                ArrayList detailsTokens = new ArrayList();
                                ArrayList offerIds = new ArrayList();
                                ArrayList offerIdTokens = new ArrayList();
                                ArrayList offerTypes = new ArrayList();
                                ArrayList serializedDocids = new ArrayList();
                                int size = purchaseList.size();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                int index = 0;
                                boolean hasOfferType = false;
                                boolean hasDocid = false;
                                // Fills parallel per-SKU lists in list order, with "" or 0 for
                                // missing values. Each flag records whether any value was set, so
                                // a list is added only when it says something. For example, with
                                // two SKUs where only the second has offer_id "x",
                                // SKU_OFFER_ID_LIST is ["", "x"].
                                while (index < size) {
                                    SkuDetails currentDetails = (SkuDetails) purchaseList.get(index);
                                    if (!currentDetails.b.optString("skuDetailsToken").isEmpty()) {
                                        detailsTokens.add(currentDetails.b.optString("skuDetailsToken"));
                                    }
                                    String originalJson = currentDetails.a;
                                    String offerIdToken = "";
                                    try {
                                        // offer_id_token is read by parsing the original JSON
                                        // string a again. A parse failure leaves it as "".
                                        offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                    } catch (JSONException e) {
                                    }
                                    String offerId = currentDetails.b.optString("offer_id");
                                    int offerType = currentDetails.b.optInt("offer_type");
                                    String serializedDocid = currentDetails.b.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(offerType));
                                    hasOfferType |= offerType != 0;
                                    hasDocid |= !TextUtils.isEmpty(serializedDocid);
                                    serializedDocids.add(serializedDocid);
                                    index++;
                                }
                                if (!detailsTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                }
                                // An offer id token needs billingClient.m. Without it, n_2.h is
                                // reported and true is returned before any request is sent.
                                if (hasOfferIdToken) {
                                    if (!billingClient.m) {
                                        billingClient.c(z1.n_2.h);
                                        return true;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                if (hasDocid) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                                }
                                // hasPackageName, together with billingClient.n, chooses the
                                // highest buy-intent version in the request below.
                                boolean hasPackageName = false;
                                if (!TextUtils.isEmpty(skuDetails.c())) {
                                    bundle.putString("skuPackageName", skuDetails.c());
                                    hasPackageName = true;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                if (purchaseList.size() > 1) {
                                    ArrayList additionalSkus = new ArrayList(purchaseList.size() - 1);
                                    ArrayList additionalSkuTypes = new ArrayList(purchaseList.size() - 1);
                                    for (int i = 1; i < purchaseList.size(); i++) {
                                        additionalSkus.add(((SkuDetails) purchaseList.get(i)).a());
                                        additionalSkuTypes.add(((SkuDetails) purchaseList.get(i)).b());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                                // Forwards a PROXY_PACKAGE extra from the launching intent, along
                                // with that package's versionName. When the package cannot be
                                // found, "package not found" is sent instead.
                                if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                    String stringExtra = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", stringExtra);
                                    try {
                                        bundle.putString("proxyPackageVersion", billingClient.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // Buy-intent API version depends on what the connected client supports
                                future = billingClient.e(new s_2(billingClient, billingClient.n && hasPackageName ? 15 : billingClient.k ? 9 : p.g ? 7 : 6, skuDetails, type, p, bundle), 5000, null, billingClient.c);

                            } else {
                                // The shorter request carries only skuDetails and type, with the
                                // same 5000 ms limit.
                                future = billingClient.e(new z1.i_2(billingClient, skuDetails, type), 5000, null, billingClient.c);
                            }

                            try {
                                // Blocks the calling thread for up to 5000 ms while the buy intent
                                // bundle is fetched.
                                Bundle buyIntentBundle = (Bundle) future.get(5000, TimeUnit.MILLISECONDS);
                                int responseCode = j4.a_2.a(buyIntentBundle, "BillingClient");
                                String debugMessage = j4.a_2.d(buyIntentBundle, "BillingClient");
                                // A non-zero code is wrapped in a BillingResult along with the
                                // bundle's debug message and passed to billingClient.c. The
                                // payment screen is not shown.
                                if (responseCode != 0) {
                                    StringBuilder errorBuilder = new StringBuilder(52);
                                    errorBuilder.append("Unable to buy item, Error response code: ");
                                    errorBuilder.append(responseCode);
                                    j4.a_2.f("BillingClient", errorBuilder.toString());
                                    BillingResult errorResult = new BillingResult();
                                    errorResult.responseCode = responseCode;
                                    errorResult.debugMessage = debugMessage;
                                    billingClient.c(errorResult);
                                    return true;
                                } else {
                                    // On success, ProxyBillingActivity is started with the
                                    // BUY_INTENT PendingIntent. The outcome of the purchase is not
                                    // reported by this method.
                                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                    intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(intent);
                                }
                            } catch (TimeoutException | CancellationException e) {
                                StringBuilder timeoutBuilder = new StringBuilder(String.valueOf(skuNames).length() + 68);
                                timeoutBuilder.append("Time out while launching billing flow: ; for sku: ");
                                timeoutBuilder.append(skuNames);
                                timeoutBuilder.append("; try to reconnect");
                                j4.a_2.f("BillingClient", timeoutBuilder.toString());
                                billingClient.c(z1.n_2.n);
                                return true;
                            } catch (Exception e) {
                                StringBuilder exceptionBuilder = new StringBuilder(String.valueOf(skuNames).length() + 69);
                                exceptionBuilder.append("Exception while launching billing flow: ; for sku: ");
                                exceptionBuilder.append(skuNames);
                                exceptionBuilder.append("; try to reconnect");
                                j4.a_2.f("BillingClient", exceptionBuilder.toString());
                                billingClient.c(z1.n_2.m);
                                return true;
                            }
                            BillingResult okResult = z1.n_2.l;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Purchase-update callback from the billing client. It forwards each purchase to
         * resultCallback, and then the last status to manager.purchaseListener.
         * resultCallback must have been set before any purchase; otherwise this throws
         * NullPointerException.
         */
        @Override
        public void f(BillingResult result, List<Purchase> purchases) {
            // Starts as Fail, and each purchase in the loop overwrites it. For example, a batch of
            // [purchased, pending] leaves Pending for purchaseListener.
            PurchaseResult resultFlag = PurchaseResult.Fail;
            // A non-zero code or a null list gives one onPurchaseResult(Fail, null). No
            // PurchaseInfo is created.
            if ((result.responseCode != 0) || (purchases == null)) {
                manager.resultCallback.onPurchaseResult(resultFlag, null);
            } else {
                log("Incoming purchases: " + purchases.size());
                for (Purchase purchase : purchases) {
                    // A missing purchaseState defaults to 1. Any value other than 4 counts as
                    // purchased, and 4 counts as pending.
                    boolean isPurchased = purchase.c.optInt("purchaseState", 1) != 4;

                    if (isPurchased) {
                        resultFlag = PurchaseResult.Success;
                        log(String.format("*** SKU %s is purchased", purchase.a().get(0)));
                        manager.resultCallback.onPurchaseResult(resultFlag, new PurchaseInfo(purchase));
                        // Only sandbox mode acknowledges here. The acknowledgement result is only
                        // logged and does not change resultFlag.
                        if (manager.sandboxMode) {
                            // The same token lookup as VerificationRequest: "token", then
                            // "purchaseToken", then "".
                            String token = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                            if (token != null) {
                                z1.a_2 acknowledgeParams = new z1.a_2();
                                acknowledgeParams.a = token;
                                z1.b_2 acknowledgeListener = new z1.b_2() {
                                    @Override
                                    public void a(BillingResult billingResult) {
                                        log("Google Play response on acknowledgement: " + billingResult.toString());
                                    }
                                };
                                z1.d_2 billingClient = (z1.d_2) _inner;
                                // Checked in order: client state from a(), an empty token, support
                                // flag k, then a queued request with a 30000 ms limit. Each
                                // failure goes to acknowledgeListener, which only logs it.
                                if (!billingClient.a()) {
                                    acknowledgeListener.a(z1.n_2.m);
                                } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                                    j4.a_2.f("BillingClient", "Please provide a valid purchase token.");
                                    acknowledgeListener.a(z1.n_2.j);
                                } else if (!billingClient.k) {
                                    acknowledgeListener.a(z1.n_2.b);
                                } else if (billingClient.e(new z1.i_2(billingClient, acknowledgeParams, acknowledgeListener), 30000, new z1.k_2(acknowledgeListener), billingClient.b()) == null) {
                                    acknowledgeListener.a(billingClient.d());
                                }

                            } else {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                        }
                    } else {
                        resultFlag = PurchaseResult.Pending;
                        log(String.format("*** SKU %s is pending/unspecified", purchase.a().get(0)));
                        manager.resultCallback.onPurchaseResult(resultFlag, new PurchaseInfo(purchase));
                    }
                }
            }
            // Called even when no purchase was made, but skipped when no purchase call has ever
            // set a listener.
            if (manager.purchaseListener != null) {
                manager.purchaseListener.onResult(resultFlag);
            }

        }
    }

    /**
     * Listener of the Google queries for one SKU type ("inapp" or "subs"). Kind 0 receives the SKU
     * details: each one is attached to its catalog entry, which then belongs to Google, and the
     * purchase history of the same type is queried next. Kind 1 receives that history: the records
     * go to resultCallback.onPurchasesLoaded, which verifies them and revokes entries of that type
     * that have no purchase. A failed query changes nothing.
     */
    public static class SkuDetailsCallback {
        public GoogleProvider provider;
        public String skuType;
        public int kind;

        public SkuDetailsCallback(GoogleProvider provider, String skuType, int kind) {
            this.provider = provider;
            this.skuType = skuType;
            this.kind = kind;
        }

        /**
         * list holds SkuDetails for kind 0 and PurchaseHistoryRecord for kind 1. It comes back
         * untyped from the billing client.
         */
        public void b(BillingResult result, List list) {
            // After a failure the chain ends here. A failed details query never goes on to the
            // history query.
            if ((result.responseCode != 0) || (list == null)) {
                provider.log((kind == 0 ? "SKU details" : "Purchase history") + " query failed for " + skuType + ": " + result.debugMessage);
                return;
            }
            if (kind == 0) {
                for (Object item : list) {
                    SkuDetails details = (SkuDetails) item;
                    // Looked up by details.a(). Unmatched details are logged and not added to the
                    // catalog.
                    ProductEntry entry = provider.manager.getCatalogEntry(details.a());
                    if (entry != null) {
                        entry.skuDetails = details;
                        entry.store = Store.Google;
                    } else {
                        provider.log(">>> !!! Not found in local catalog: " + details.a());
                    }
                }
                z1.d_2 billingClient = (z1.d_2) provider._inner;
                SkuDetailsCallback historyListener = new SkuDetailsCallback(provider, skuType, 1);
                // Follows the same pattern as addCatalog: when a() is false, n_2.m is passed
                // straight to the listener. A null scheduling result reports billingClient.d().
                // The limit is 30000 ms.
                if (!billingClient.a()) {
                    historyListener.b(z1.n_2.m, null);
                } else if (billingClient.e(new z1.i_2(billingClient, skuType, historyListener), 30000, new z1.k_2(historyListener, null), billingClient.b()) == null) {
                    historyListener.b(billingClient.d(), null);
                }
            } else {
                ArrayList<PurchaseInfo> purchases = new ArrayList<>();
                for (Object record : list) {
                    purchases.add(new PurchaseInfo((PurchaseHistoryRecord) record));
                }
                // Only the exact string "subs" maps to ItemType.Subs. "inapp" and anything else
                // map to Item.
                provider.manager.resultCallback.onPurchasesLoaded(purchases, "subs".equals(skuType) ? ItemType.Subs : ItemType.Item);
            }
        }
    }

    /**
     * Drives a Samsung client obtained from h7.d_2.e(context). Queries and payments are queued or
     * started on that client, and results arrive through j7 callbacks.
     */
    public static class SamsungProvider extends Provider {
        public h7.d_2 client;
        /**
         * Set only by the product details callback when it receives a list, even one that matches
         * no entry. It is never set back to false.
         */
        public boolean catalogReady = false;

        public SamsungProvider(BillingManager manager, Context context) {
            super("SamBilling", manager);

            client = h7.d_2.e(context);
            // The value chosen here is later sent as the OperationMode extra of each payment
            // intent.
            if (manager.sandboxMode)
                client.a = 0;
            else
                client.a = 1;
        }

        @Override
        public boolean isReady() {
            return catalogReady;
        }

        /**
         * Queues two commands on the Samsung client: the product details query and the owned items
         * query. Only the details callback sets catalogReady, and only when it gets a list. Owned
         * items go straight to resultCallback.onPurchasesLoaded with ItemType.All.
         */
        @Override
        public void queryCatalog(List<String> inapps, List<String> subs) {
            j7.b_2 iHelperCallback = new j7.b_2() {
                @Override
                public void a(l7.a_2 pErrorVo, ArrayList<l7.c_2> mItemProductList) {
                    // A null error object together with a non-null list counts as success.
                    if ((pErrorVo != null) && (pErrorVo.a != 0)) {
                        log("getProductDetails() error: " + pErrorVo.b);
                    } else if (mItemProductList != null) {
                        if (manager.logger != null)
                            manager.logger.logWithTag(name, "Enriching catalog:");
                        for (l7.c_2 details : mItemProductList) {
                            log("+++ " + (String)details.k + " - " +(String)details.n + ", type: " + (String)details.r);
                            ProductEntry item = manager.getCatalogEntry((String)details.k);
                            if (item != null) {
                                item.samsungDetails = details;
                                item.store = Store.Samsung;
                            } else {
                                if (manager.logger != null)
                                    manager.logger.logWithTag(name, ">>> !!! Not found in local catalog !!!");
                            }
                        }
                        // Set after the loop even if no entry matched, so purchase can be allowed
                        // for SKUs that have no Samsung details.
                        catalogReady = true;
                    } else {
                        // A null list without an error leaves catalogReady false, so every
                        // purchase is refused.
                        if (manager.logger != null)
                            manager.logger.logWithTag(name, "getProductDetails() received not _productList");
                    }
                }
            };

            // Adds the details command to client.g, then calls client.a() and client.c(). Any
            // exception is printed and swallowed, which leaves catalogReady false.
            try {
                k7.c_2 productCommand = new k7.c_2(h7.d_2.l, client.b, iHelperCallback);
                k7.c_2.f = "";
                client.g.add(productCommand);
                client.a();
                client.c();
            } catch (h7.d_2.b_2 e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            j7.a_2 ownedCallback = new j7.a_2() {
                @Override
                public void a(l7.a_2 error_vo, ArrayList<l7.b_2> outItemList) {
                    // A non-zero code is logged and onPurchasesLoaded is skipped, so
                    // resultCallback hears nothing for that run.
                    if (error_vo.a != 0) {
                        log("getOwnerList() error: " + error_vo.b);
                    } else {

                        ArrayList<PurchaseInfo> list = new ArrayList<>();
                        for (l7.b_2 item : outItemList) {
                            log("Owned item: " + (String) item.k);
                            list.add(new PurchaseInfo(item));
                        }
                        // Samsung returns one owned list for all SKU types, hence ItemType.All.
                        manager.resultCallback.onPurchasesLoaded(list, ItemType.All);
                    }
                }
            };
            Log.i("d", "getOwnedList");
            try {
                if (TextUtils.isEmpty("all")) {
                    throw new Exception("_productType is null or empty");
                }
                // Queued on client.g behind the details command, with its static type set to
                // "all".
                k7.b_2 ownedCommand = new k7.b_2(h7.d_2.l, client.b, ownedCallback);
                k7.b_2.f = "all";
                client.g.add(ownedCommand);
                client.a();
                client.c();
            } catch (h7.d_2.b_2 e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Requires catalogReady and a catalog entry, but unlike the Google path it does not check
         * entry.store or details. manager.purchaseListener is left unchanged.
         */
        @Override
        public boolean purchase(Activity activity, String sku, PurchaseListener purchaseListener) {
            if (!isReady()) {
                if (manager.logger != null)
                    manager.logger.logWithTag(name, "Purchases not available");
                return false;
            }

            ProductEntry item = manager.getCatalogEntry(sku);
            if (item == null) {
                log("SKU " + sku + " not in catalog");
                return false;
            }

            log("Initiating purchase of SKU " + sku);

            j7.c_2 paymentCallback = new j7.c_2() {};
            try {
                // An empty sku throws inside the try, so it is only printed and the method still
                // returns true.
                if (TextUtils.isEmpty(sku)) {
                    throw new Exception("_itemId is null or empty");
                }
                if ("".getBytes("UTF-8").length > 255) {
                    throw new Exception("PassThroughParam length exceeded (MAX 255)");
                }
                // The payment intent carries the SKU, a Base64 pass-through value built from empty
                // bytes, the client's k flag and the operation mode from client.a.
                client.a();
                client.i.a = paymentCallback;
                Intent intent = new Intent(client.b, PaymentActivity.class);
                intent.putExtra("ItemId", sku);
                intent.putExtra("PassThroughParam", Base64.encodeToString("".getBytes("UTF-8"), 0));
                intent.putExtra("ShowErrorDialog", client.k);
                intent.putExtra("OperationMode", client.a);
                Log.i("d", "startPayment: " + client.a);
                intent.setFlags(268435456);
                // Started from client.b rather than from the activity argument, using the flags
                // set just above.
                client.b.startActivity(intent);
            } catch (h7.d_2.b_2 e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    /**
     * Used for any store other than Google or Samsung. It never becomes ready, never queries,
     * refuses every purchase, and so never calls resultCallback or purchaseListener.
     */
    public static class UnsupportedProvider extends Provider {
        public UnsupportedProvider(BillingManager manager) {
            super("Unsupported", manager);
        }

        /**
         * Does nothing, so no catalog details or owned purchases are ever reported for this store.
         */
        @Override
        public void queryCatalog(List<String> inapps, List<String> subs) {
        }

        @Override
        public boolean isReady() {
            return false;
        }

        /**
         * Always false, matching isReady, so callers see a refused purchase rather than an error.
         */
        @Override
        public boolean purchase(Activity activity, String sku, PurchaseListener purchaseListener) {
            return false;
        }
    }


}
