/*
 * BillingCallable wraps one of four tasks in a Callable so it can run off the caller's thread.
 * Each constructor fixes taskType and fills the three Object fields, and call() switches on
 * taskType and casts those fields back. Task 0 pages through purchase history and hands the result
 * to a listener. Task 1 acknowledges a purchase and reports to a callback. Task 2 returns the
 * service's buy intent Bundle as call()'s own result. Task 3 runs the measurement branch.
 */
package app.billing2;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.appcompat.widget.m_2;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import payments.AcknowledgeCallback;
import payments.PurchaseHistoryListener;

import org.json.JSONException;

import analytics.BackgroundWorker;
import analytics.MeasurementEngine;
import analytics.MeasurementParams;
import analytics.MeasurementService;

import playbilling.BillingHelper;

/**
 * Each constructor pairs a taskType with the object types it stores, and call() casts on that
 * pairing. A new constructor needs a matching case, or the casts in call() throw
 * ClassCastException.
 */
final public class BillingCallable implements Callable {
    /**
     * 0 is purchase history, 1 is acknowledge, 2 is buy intent, and 3 is measurement; 3 has no
     * case label and is handled by the default branch.
     */
    public final int taskType;
    public final Object owner;
    public final Object argument;
    /**
     * Despite the name, this field holds a SkuDetails for the buy intent task and a
     * MeasurementParams for task 3.
     */
    public final Object listener;

    public BillingCallable(MeasurementService owner, MeasurementParams listener, String argument) {
        this.taskType = 3;
        this.owner = owner;
        this.listener = listener;
        this.argument = argument;
    }

    /*
        * Acknowledge
         */
    public BillingCallable(PlayBillingClient billingClient, AcknowledgeParams param, AcknowledgeListener listener) {
        this.taskType = 1;
        this.owner = billingClient;
        this.argument = param;
        this.listener = listener;
    }

    /*
        * Get buy intent
         */
    public BillingCallable(PlayBillingClient owner, SkuDetails skuDetails, String argument) {
        // The SkuDetails goes into listener and the product id string goes into argument, which is
        // the reverse of how task 0 uses these fields.
        this.taskType = 2;
        this.owner = owner;
        this.listener = skuDetails;
        this.argument = argument;
    }

    /*
        * Query purchase history
         */
    public BillingCallable(PlayBillingClient owner, String skuType, PurchaseHistoryListener listener) {
        this.taskType = 0;
        this.owner = owner;
        this.argument = skuType;
        this.listener = listener;
    }

    @Override
    public final Object call() throws RemoteException {
        switch (this.taskType) {
            case 0:
                PlayBillingClient owner = (PlayBillingClient) this.owner;
                String skuType = (String) this.argument;
                PurchaseHistoryListener historyListener = (PurchaseHistoryListener) this.listener;
                final String itemType = skuType;

                BillingHelper.logVerbose("BillingClient", "Querying purchase history, item type: " + itemType);

                ArrayList<PurchaseHistoryRecord> purchaseHistoryRecordList = new ArrayList<>();
                // The pending-purchases flag is added only when the client both supports it and
                // has it enabled. The version string is always sent.
                boolean newApi = owner.pendingPurchasesSupported;
                boolean extraParams = owner.pendingPurchasesEnabled;
                String libraryVersion = owner.libraryVersion;
                Bundle extraParamsBundle = new Bundle();
                // The extras bundle is built once, before the loop, and reused for every page
                // request.
                extraParamsBundle.putString("playBillingLibraryVersion", libraryVersion);
                if (newApi && extraParams) {
                    extraParamsBundle.putBoolean("enablePendingPurchases", true);
                }
                // response stays null while pages keep succeeding. Any non-null value means the
                // loop stopped early, and that value is reported instead of the collected list.
                m_2 response = null;
                String nextPageToken = null;
                // Page through the history until no continuation token is returned
                do {
                    // This check runs on every pass, but if the feature is unsupported the first
                    // pass already breaks with FEATURE_NOT_SUPPORTED.
                    if (!owner.purchaseHistorySupported) {
                        BillingHelper.logWarn("BillingClient", "getPurchaseHistory is not supported on current device");
                        response = new m_2(BillingResponses.FEATURE_NOT_SUPPORTED, null);
                        break;
                    }
                    try {
                        // The call uses API version 6. nextPageToken is null for the first page
                        // and holds the previous page's continuation token after that.
                        Bundle historyBundle = owner.service.getPurchaseHistory(6, owner.context.getPackageName(), itemType, nextPageToken, extraParamsBundle);
                        // The result starts as INTERNAL_ERROR and becomes OK only when the bundle
                        // is non-null, its code is 0 and all three lists are present and non-null.
                        // A nonzero code passes the service's own code and message through.
                        BillingResult billingResult = BillingResponses.INTERNAL_ERROR;
                        if (historyBundle == null) {
                            BillingHelper.logWarn("BillingClient", String.format("%s got null owned items list", "getPurchaseHistory()"));
                        } else {
                            int responseCode = BillingHelper.getResponseCode(historyBundle, "BillingClient");
                            String debugMessage = BillingHelper.getDebugMessage(historyBundle, "BillingClient");
                            BillingResult responseResult = new BillingResult();
                            responseResult.responseCode = responseCode;
                            responseResult.debugMessage = debugMessage;
                            if (responseCode != 0) {
                                BillingHelper.logWarn("BillingClient", String.format("%s failed. Response code: %s", "getPurchaseHistory()", responseCode));
                                billingResult = responseResult;
                            } else {
                                if (!historyBundle.containsKey("INAPP_PURCHASE_ITEM_LIST") || !historyBundle.containsKey("INAPP_PURCHASE_DATA_LIST") || !historyBundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                                    BillingHelper.logWarn("BillingClient", String.format("Bundle returned from %s doesn't contain required fields.", "getPurchaseHistory()"));
                                } else {
                                    ArrayList<String> skuList = historyBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                    ArrayList<String> purchaseDataList = historyBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    ArrayList<String> signatureList = historyBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                    if (skuList == null) {
                                        BillingHelper.logWarn("BillingClient", String.format("Bundle returned from %s contains null SKUs list.", "getPurchaseHistory()"));
                                    } else if (purchaseDataList == null) {
                                        BillingHelper.logWarn("BillingClient", String.format("Bundle returned from %s contains null purchases list.", "getPurchaseHistory()"));
                                    } else if (signatureList == null) {
                                        BillingHelper.logWarn("BillingClient", String.format("Bundle returned from %s contains null signatures list.", "getPurchaseHistory()"));
                                    } else {
                                        billingResult = BillingResponses.OK;
                                    }
                                }
                            }
                        }
                        // This compares by identity against the shared OK instance, so only the
                        // branch that assigns BillingResponses.OK lets the page be parsed.
                        if (billingResult != BillingResponses.OK) {
                            response = new m_2(billingResult, null);
                            break;
                        }

                        ArrayList<String> purchaseList = historyBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = historyBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = historyBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The loop runs over purchaseDataList's size and reads the same index from
                        // the other two lists, so the three lists must line up entry by entry.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseRecordJson = purchaseDataList.get(i);
                            String signature = signatureList.get(i);
                            String sku = (String) purchaseList.get(i);
                            BillingHelper.logVerbose("BillingClient", "Purchase record found for sku : " + sku);
                            PurchaseHistoryRecord purchaseHistoryRecord;
                            try {
                                purchaseHistoryRecord = new PurchaseHistoryRecord(purchaseRecordJson, signature);
                            } catch (JSONException jsonException) {
                                // One record that cannot be decoded aborts the whole query. The
                                // listener gets INTERNAL_ERROR with a null list, and records
                                // gathered from earlier pages are dropped.
                                BillingHelper.logWarn("BillingClient", "Got an exception trying to decode the purchase: " + jsonException);
                                response = new m_2(BillingResponses.INTERNAL_ERROR, null);
                                historyListener.onPurchaseHistoryResult((BillingResult) response.l, (List) response.k);
                                return null;
                            }
                            // The token is read from "token" and falls back to "purchaseToken". An
                            // empty token is only logged, and the record is still added.
                            if (TextUtils.isEmpty(purchaseHistoryRecord.c.optString("token", purchaseHistoryRecord.c.optString("purchaseToken")))) {
                                BillingHelper.logWarn("BillingClient", "BUG: empty/null token!");
                            }
                            purchaseHistoryRecordList.add(purchaseHistoryRecord);
                        }
                        // A missing or empty token ends the do-while. For example, if page one
                        // returns a token and page two returns none, the loop runs exactly twice.
                        nextPageToken = historyBundle.getString("INAPP_CONTINUATION_TOKEN");
                        BillingHelper.logVerbose("BillingClient", "Continuation token: " + nextPageToken);
                    } catch (RemoteException remoteException) {
                        // A RemoteException on any page drops the records collected so far and
                        // reports SERVICE_DISCONNECTED.
                        BillingHelper.logWarn("BillingClient", "Got exception trying to get purchase history: " + remoteException + "; try to reconnect");
                        response = new m_2(BillingResponses.SERVICE_DISCONNECTED, null);
                        break;
                    }
                } while (!TextUtils.isEmpty(nextPageToken));

                // A null response here means every page parsed, so the accumulated list is
                // reported with OK.
                if (response == null) {
                    response = new m_2(BillingResponses.OK, purchaseHistoryRecordList);
                }

                // The listener is called on the thread running call(), and call() then returns
                // null for this task.
                historyListener.onPurchaseHistoryResult((BillingResult) response.l, (List) response.k);
                break;
            case 1:
                PlayBillingClient billingClient = (PlayBillingClient) this.owner;
                AcknowledgeParams param = (AcknowledgeParams) this.argument;
                AcknowledgeListener listener = (AcknowledgeListener) this.listener;
                Objects.requireNonNull(billingClient);
                Bundle billingResultBundle;
                try {
                    String version = billingClient.libraryVersion;
                    int defaultValue = BillingHelper.defaultValue;
                    Bundle versionBundle = new Bundle();
                    versionBundle.putString("playBillingLibraryVersion", version);
                    // The acknowledge call uses API version 9 with the purchase token, and the
                    // only extra it sends is the library version.
                    billingResultBundle = billingClient.service.acknowledgePurchase(9, billingClient.context.getPackageName(), param.purchaseToken, versionBundle);
                } catch (Exception exception) {
                    BillingHelper.logWarn("BillingClient", "Error acknowledge purchase; ex: " + exception);
                    ((AcknowledgeCallback) listener).onAcknowledged(BillingResponses.SERVICE_DISCONNECTED);
                    break;
                }
                // The service's response code and debug message reach the callback unchanged,
                // including non-OK codes.
                int resultCode = BillingHelper.getResponseCode(billingResultBundle, "BillingClient");
                String resultMessage = BillingHelper.getDebugMessage(billingResultBundle, "BillingClient");
                BillingResult result = new BillingResult();
                result.responseCode = resultCode;
                result.debugMessage = resultMessage;
                ((AcknowledgeCallback) listener).onAcknowledged(result);

                break;
            case 2:
                PlayBillingClient owner2 = (PlayBillingClient) this.owner;
                SkuDetails skuDetails = (SkuDetails) this.listener;
                String productId = (String) this.argument;
                String packageName2 = owner2.context.getPackageName();

                // Unlike the other tasks, this one returns the service's Bundle as the Future's
                // value instead of notifying a listener. It uses API version 3 and passes null as
                // the final argument.
                return owner2.service.getBuyIntent(3, packageName2, skuDetails.a(), productId, null);
            default:
                // This branch runs for taskType 3. The engine is prepared before its worker is
                // fetched, checked for initialization and asked to confirm it is on the worker
                // thread.
                MeasurementService measurementService = (MeasurementService) this.owner;
                measurementService.engine.prepare();
                BackgroundWorker worker = measurementService.engine.worker;
                MeasurementEngine.checkInitialized(worker);
                MeasurementParams params = (MeasurementParams) this.listener;
                String productId2 = (String) this.argument;
                worker.checkOnWorker();
                com.google.android.gms.measurement.internal.d_2.j();
                throw null;
        }

        // Cases 0 and 1 reach this line; they deliver their results through listeners, so their
        // Future yields null.
        return null;
    }
}
