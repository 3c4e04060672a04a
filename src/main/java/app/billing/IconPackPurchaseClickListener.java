/*
 * Buys an icon pack in three steps: a yes/no dialog showing the pack's title and price, then a
 * purchase started on confirm, then a list refresh and a result message once the purchase listener
 * reports back. The title and price come from the updater returned by WidgetUtils.getUpdater,
 * while the purchase goes through the static WidgetUtils.updater field.
 */
package app.billing;

import android.content.DialogInterface;
import android.view.View;

import app.core.BillingManager;
import es.garlelor.weather.ActivityIcons;
import es.garlelor.weather.IconPack;
import es.garlelor.weather.R;
import es.garlelor.weather.WidgetUtils;

/**
 * Asks for confirmation, then starts the purchase of an icon pack.
 */
public class IconPackPurchaseClickListener implements View.OnClickListener
{
        public final ActivityIcons activity;
        public final IconPack item;

        public IconPackPurchaseClickListener(ActivityIcons activity, IconPack item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public void onClick(View view)
        {
            // purchase_confirmation is used as a format string: the pack title fills its first
            // placeholder and the price its second.
            DialogHelper.createYesNoDialog(activity, activity.getResourceString(R.string.purchase_title),
                String.format(activity.getResourceString(R.string.purchase_confirmation), item.getTitle(WidgetUtils.getUpdater(activity)), item.getPrice(WidgetUtils.getUpdater(activity))),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Launches through the static field WidgetUtils.updater directly, not
                        // through getUpdater(activity) as the dialog text above does.
                        WidgetUtils.updater.launchPurchase(activity, item.id, new BillingManager.PurchaseListener()
                        {
                            @Override
                            public void onResult(BillingManager.PurchaseResult result)
                            {
                                // Refresh the packs list to reflect new purchase state
                                activity.logMessage("Refreshing list of icon packs after purchase");
                                // The list is rebuilt for any result, before the message is shown;
                                // this flow passes code 1 to buildPurchaseMessage, while the Plus
                                // flow passes 3.
                                activity.refreshPacksList();

                                // Show a message to the user
                                IconPackBilling.buildPurchaseMessage(activity, 1, result).show();
                            }
                        });
                    }
                }, null).show();
        }
}
