/*
 * Sets up in-app billing for icon packs. The constructor installs a purchase callback, builds the
 * pack list from the remote config and the pack directories on disk, registers each pack id as an
 * in-app product, and then queries the store. Successful purchases are sent for verification on a
 * background thread and flagged in the widget preferences, while loaded purchases go to a
 * BillingTask thread. launchPurchase works only for ids the constructor put into the catalog, and
 * buildPurchaseMessage picks the dialog texts for a purchase outcome.
 */
package app.billing;

import android.content.Context;

import app.core.BillingManager;
import app.core.Logger;
import es.garlelor.weather.IconPack;
import es.garlelor.weather.R;
import es.garlelor.weather.WidgetUtils;
import util.ErrorCodes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class IconPackBilling extends BillingManager {
    public Context context;

    /**
     * Only packs listed in the remote config end up here; a pack found only on disk is not added.
     */
    public List<IconPack> iconPacks = new ArrayList<>();

    public IconPackBilling(Logger logger, Context context, Store store, boolean isProductionSigningKey){
        super(logger, context, store, isProductionSigningKey);
        this.context = context;

        resultCallback = new PurchaseCallback(){
            @Override
            public void onPurchaseResult(
                    PurchaseResult result,
                    BillingManager.PurchaseInfo p
            ){
                if (result == PurchaseResult.Success){
                    VerificationRequest vr = new VerificationRequest(
                            "es.garlelor.weather",
                            p,
                            IconPackBilling.this.logger,
                            WidgetUtils.getTokenId(context),
                            false
                    );
                    vr.requester.params.put(
                            "command",
                            "new_purchase"
                    );
                    // Verification runs on its own thread, and the sku flag below is written right
                    // away without waiting for its outcome.
                    new Thread(vr).start();
                    log("New purchase enabled: " + p.getSku());

                    // Storing 1 under the sku key marks the product as bought in the widget
                    // preferences.
                    WidgetUtils.getPrefs(context).putInt2(p.getSku(), 1);
                } else {
                    log("Unsuccessful purchase: "+result);
                }
            }

            @Override
            public void onPurchasesLoaded(final List<PurchaseInfo> purchases, final ItemType type){
                // The task gets the purchases, their item type and the widget preferences, and
                // runs on a new thread, so this callback returns at once.
                BillingTask task = new BillingTask(
                        this,
                        purchases,
                        context,
                        WidgetUtils.getPrefs(context),
                        type
                );
                new Thread(task).start();
            }
        };

        ArrayList<IconPack> remoteIconPacks = new ArrayList<>();

        try {
            // The iconPacks config value must be a JSON array of objects with id and title; a
            // parse error ends the loop, keeps the packs read so far and is logged.
            JSONArray ip = new JSONArray(WidgetUtils.remoteConfig.getString("iconPacks"));

            for (int a=0; a<ip.length(); a++){
                remoteIconPacks.add(
                        new IconPack(
                                context,
                                ip.getJSONObject(a).getString("id"),
                                ip.getJSONObject(a).getString("title")
                        )
                );
            }

        } catch (Exception e) {
            log("Failed parsing pack JSON list: "+e.toString());
        }

        ArrayList<IconPack> localIconPacks = new ArrayList<>();

        File[] files = (new File(WidgetUtils.getCacheDir(context)+"icn/"))
                .listFiles();

        try {
            // A missing icn directory makes listFiles return null; the exception this causes is
            // caught below and leaves the local list empty.
            for (File p : files) {
                // Each entry that is not a plain file, such as a subdirectory, counts as an
                // installed pack whose id is its name.
                if (!p.isFile()) {
                    // Local packs have no description
                    IconPack ip = new IconPack(context, p.getName(), "");
                    ip.installed = true;
                    localIconPacks.add(ip);
                }
            }
        } catch (Exception e) {
            log("Error LoadLocalIconPacks(): "+e.toString());
        }

        // A remote pack is marked installed when some local pack has the same id; e.g. remote id x
        // and a local directory x.
        for (IconPack ip : remoteIconPacks){
            Integer foundAt = null;
            for (int l=0; l<localIconPacks.size(); l++){
                if (localIconPacks.get(l).id.equals(ip.id)){
                    foundAt = l;
                    break;
                }
            }
            if (foundAt!=null){
                ip.installed = true;
            }

            iconPacks.add(ip);
        }

        if (this.logger!=null) {
            this.logger.logWithTag("BMBilling", "--- Icon packs:");
        }
        for (IconPack ip : iconPacks){
            log(">>> " + ip.id + ", " + ip.name + ", installed: " + ip.installed);
        }

        SkuList subs = new SkuList(this);
        List<String> inapps = new ArrayList<>();
        for (IconPack ip : iconPacks){
            inapps.add(ip.id);
        }


        // Packs become in-app items keyed by id; subscription skus are put afterwards, so a sku in
        // both lists ends up as Subs.
        catalog = new HashMap<>();
        for (String sku : inapps) {
            catalog.put(sku, new ProductEntry(sku, ItemType.Item));
        }
        for (String sku : subs) {
            catalog.put(sku, new ProductEntry(sku, ItemType.Subs));
        }
        provider.queryCatalog(inapps, subs);
        log("Billing inited for: "+store+", production: "+ isProductionSigningKey);
    }

    public static androidx.appcompat.app.AlertDialog.Builder buildPurchaseMessage(
            Context context,
            int verificationResponseCode,
            PurchaseResult result
    ){
        String title;
        String text;
        // Branches on the enum position: ordinal 1 selects the failed texts, ordinal 2 the pending
        // texts, and any other result, ordinal 0 included, goes to the verification code.
        switch (result.ordinal()){
            case 1:{
                title = context.getResources().getString(R.string.purchase_failed_title);
                text = context.getResources().getString(R.string.purchase_failed_text);
            } break;

            case 2:{
                title = context.getResources().getString(R.string.purchase_pending_title);
                text = context.getResources().getString(R.string.purchase_pending_text);
            } break;

            default:{
                int status = ErrorCodes.toIndex(verificationResponseCode);
                // ErrorCodes.toIndex of the verification code picks the plus texts for index 1 or
                // 2 and the icon pack texts for any other index.
                if (status == 1 || status == 2) {
                    title = context.getResources().getString(R.string.purchased_plus_title);
                    text = context.getResources().getString(R.string.purchased_plus_text);
                } else {
                    title = context.getResources().getString(R.string.purchased_icon_pack_title);
                    text = context.getResources().getString(R.string.purchased_icon_pack_text);
                }
            }
        }

        return DialogHelper.createDialogBuilder(context, title, text);
    }

    public void launchPurchase(BaseWeatherActivity activity, String p, PurchaseListener l) {
        ProductEntry product = catalog.get(p);
        // An id missing from the catalog returns silently, so the listener is never called for it.
        if (product==null){
            return;
        }
        provider.purchase(
                activity,
                product.sku,
                l
        );
    }

    /**
     * The result callback of this billing instance; BillingTask reaches the instance through
     * billing.
     */
    public abstract class PurchaseCallback implements ResultCallback {
        public IconPackBilling billing = IconPackBilling.this;
    }
}
