/*
 * Lists every icon pack the updater knows, with the buttons that match each pack's state:
 * purchase, download, apply or remove. refreshPacksList rebuilds the whole list; it runs at
 * creation, once right after a bulk update starts, and again after each pack is updated.
 * UpdateExistingPacks asks for confirmation and then reinstalls every downloaded pack on a
 * background thread, showing the installing overlay through the UI thread.
 */
package es.garlelor.weather;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.ActionClickListener;
import app.billing.ApplyIconPackClickListener;
import app.billing.BaseWeatherActivity;
import app.billing.DialogHelper;
import app.billing.IconPackPurchaseClickListener;
import app.core.AdManager;
import app.core.BillingManager;
import app.core.Settings;

public class ActivityIcons extends BaseWeatherActivity {

    public Settings preferences;
    public View installingView;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icons);
        preferences = WidgetUtils.getPrefs(this);

        // Prepare UI
        installingView = findViewById(R.id.installing);
        messageText = findViewById(R.id.downloading_updating_message);

        refreshPacksList();

        AdManager.AdLoader loader = new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/0000000001"));
        loader.showBannerInContainer(R.id.icons_banner);

        loader = new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/0000000002"));
        loader.showBannerInContainer(R.id.icons_banner_2);

    }

    /**
     * Opens the pack's page in the app's own browser activity, with the id passed as the pack
     * query parameter.
     */
    public final void OpenPack(String id) {
        Intent intent = new Intent(this, ActivityBrowser.class);
        intent.putExtra("url", "https://packs.example/index.php?pack=" + id);
        startActivity(intent);
    }

    public final void refreshPacksList() {
        LinearLayout packsList = findViewById(R.id.packs_list);
        boolean existingPacks = false;
        // The old rows are cleared so that repeated rebuilds don't duplicate packs.
        packsList.removeAllViews();
        BillingManager.ProductEntry data;

        for (IconPack pack : WidgetUtils.getUpdater(this).iconPacks) {
            LayoutInflater inflater = LayoutInflater.from(this);
            final View row = inflater.inflate(R.layout.row_available_icon_packs, null);
            ImageView entryImage = row.findViewById(R.id.ip_preview);
            TextView entryTitle = row.findViewById(R.id.ip_title);
            TextView entryStatus = row.findViewById(R.id.ip_status);
            TextView entryPrice = row.findViewById(R.id.ip_price);
            final Button purchaseButton = row.findViewById(R.id.btn_buy_ip);
            Button downloadButton = row.findViewById(R.id.btn_download_ip);
            Button removeButton = row.findViewById(R.id.btn_remove_ip);
            Button applyButton = row.findViewById(R.id.btn_apply_pack);

            if (pack.preview != null) {
                entryImage.setImageBitmap(pack.preview);
            }
            entryTitle.setText(pack.getTitle(WidgetUtils.getUpdater(this)));
            entryPrice.setText(pack.getPrice(WidgetUtils.getUpdater(this)));
            // SET ACTIONS
            final IconPack.IconPackInstaller installer = new IconPack.IconPackInstaller(this);

            downloadButton.setOnClickListener(new DownloadPackClickListener(this, installer, pack));
            removeButton.setOnClickListener(new RemovePackClickListener(this, installer, pack));
            purchaseButton.setOnClickListener(new IconPackPurchaseClickListener(this, pack));
            applyButton.setOnClickListener(new ApplyIconPackClickListener(this, pack));

            // Main status message
            if (!pack.isEligible(this)) {
                purchaseButton.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                entryStatus.setText(getResourceString(R.string.preview_this_pack));
                row.findViewById(R.id.ip_container).setOnClickListener(new ActionClickListener(this, pack, 0));
                entryStatus.setOnClickListener(new ActionClickListener(this, pack, 1));
            } else if (!pack.isDownloaded()) {
                purchaseButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                entryStatus.setText(getResourceString(R.string.can_download));
            } else if (!WidgetUtils.getPrefs(this).getString("ICONS").equals(pack.id)) {
                purchaseButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                entryStatus.setText(getResourceString(R.string.pack_downloaded));
                entryStatus.setTextColor(getResources().getColor(R.color.green));
            } else {
                purchaseButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                entryStatus.setText(getResourceString(R.string.pack_in_use));
            }

            // Determine if this pack is purchaseable
            if (!WidgetUtils.getUpdater(this).isReady()) {
                entryPrice.setVisibility(View.GONE);
                purchaseButton.setVisibility(View.GONE);
                entryStatus.setText(getString(R.string.purchases_not_available));
            } else {
                data = WidgetUtils.getUpdater(this).getCatalogEntry(pack.id);
                // A missing catalog entry, or one without details, is handled the same way as
                // billing not being ready.
                if (data == null || !data.hasDetails()) {
                    entryPrice.setVisibility(View.GONE);
                    purchaseButton.setVisibility(View.GONE);
                    entryStatus.setText(getString(R.string.purchases_not_available));

                }
            }

            packsList.addView(row);

            // The update button is shown only when at least one pack is downloaded.
            if (pack.isDownloaded()) {
                existingPacks = true;
            }
        } // for

        findViewById(R.id.btn_update_icon_packs).setVisibility(existingPacks ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing runs unless the user confirms with yes; no simply closes the dialog.
     */
    public void UpdateExistingPacks(View v) {
        final IconPack.IconPackInstaller installer = new IconPack.IconPackInstaller(this);
        AlertDialog.Builder builder = DialogHelper.createDialogBuilder(this, getResourceString(R.string.warning), getResourceString(R.string.update_icons_confirmation));
        builder.setNegativeButton(getResourceString(R.string.no), null);
        builder.setPositiveButton(getResourceString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    public void run() {
                        // Iterate through all packs in updater, check where installed, act accordingly
                        for (final IconPack pack : WidgetUtils.updater.iconPacks) {
                            if (!pack.isDownloaded()) {
                                logMessage("Pack " + pack.id + " not installed -- continuing");
                                continue;
                            }
                            // Views may only be changed on the main thread, so the message and
                            // overlay updates are posted there from the worker.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String message = String.format(getResourceString(R.string.updating_pack), pack.getTitle(WidgetUtils.getUpdater(ActivityIcons.this)));
                                    messageText.setText(message);
                                    installingView.setVisibility(View.VISIBLE);
                                }
                            });
                            installer.log("Updating: " + pack.id);
                            // Each step must return 1, and a failed uninstall skips the install.
                            // Either way the loop moves on to the next pack.
                            if (installer.uninstall(pack) != 1) {
                                installer.log("Aborting update");
                            } else if (installer.install(pack) != 1) {
                                installer.log("Aborting update");
                            } else {
                                installer.log("*** Updated successfully ***");
                            }
                            // The overlay is hidden and the list rebuilt after each pack, whether
                            // or not its update succeeded.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    installingView.setVisibility(View.GONE);
                                    refreshPacksList();
                                }
                            });

                        } // for
                    } // run
                }).start();
                // This runs right after the thread starts; the list is rebuilt again as each pack's
                // update ends.
                refreshPacksList();
            }
        });
        builder.show();
    }
}
