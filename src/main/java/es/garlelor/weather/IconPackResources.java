/*
 * Loads the icon list for a chosen pack. The constructor falls back to "default" when the pack's
 * info.txt is missing from the cache or when the billing catalog entry is absent or not marked. It
 * then parses info.txt, from the app assets for the default pack or from the cache folder
 * otherwise, into descriptors that map an icon id to day and night file names. loadIcon reads a
 * named file from the same source and decodes it at reduced size.
 */
package es.garlelor.weather;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.ContextHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import app.billing.IconPackBilling;
import app.core.BillingManager;

public class IconPackResources extends ContextHelper {

    public static class IconDescriptor {
        public String dayFile = null;
        public String nightFile = null;
    }

    /**
     * Keyed by the ids in info.txt; the constructor replaces this map before parsing.
     */
    public HashMap<String, IconDescriptor> descriptors = new HashMap<>();

    public Resources resources;
    public AssetManager assets;
    public String packName = "default";

    public IconPackResources(Context context, String packName) {
        super(context);

        this.packName = packName;
        this.assets = context.getAssets();
        this.resources = context.getResources();

        boolean exists = true;

        // Whether a downloaded pack exists is judged by its info.txt alone.
        if (!this.packName.equals("default")) {
            exists = new File(WidgetUtils.getCacheDir(this.context) + "icn/" + this.packName + "/info.txt").exists();
        }

        if (!exists) {
            log(this.packName + " does not exist, falling back to default");
            this.packName = "default";
        }

        // User check
        IconPackBilling updater = WidgetUtils.getUpdater(context);
        // packName here is the constructor argument, which shadows the field, so the catalog
        // lookup uses the requested pack even after the fallback above. A requested "default" with
        // no catalog entry also lands here and only logs, since the name is already "default".
        BillingManager.ProductEntry entry = updater.catalog.get(packName);

        if (entry == null || !entry.isMarked(WidgetUtils.getPrefs(context))) {
            log("Looks like user is not eligible to use the pack");
            this.packName = "default";
        }

        this.descriptors = new HashMap<>();

        InputStream is;
        String iconPackDir = WidgetUtils.getCacheDir(this.context) + "icn/";

        try {
            if (this.packName.equals("default")) {
                is = this.assets.open("icons/default/info.txt");
            } else {
                is = new FileInputStream(new File(iconPackDir + this.packName + "/info.txt"));
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;

            while ((line = reader.readLine()) != null) {
                // Only lines starting with ';' count as comments; an empty line splits into a
                // single part and is logged as a wrong descriptor.
                if (line.length() > 0 && line.substring(0, 1).equals(";")) {
                    // This is a comment, skip it
                    continue;
                }

                // The format is id|file[|fallback]; without a third field, the night file is the
                // day file. A repeated id replaces the earlier one.
                String[] parts = line.split("\\|");

                if (parts.length < 2) {
                    log("Wrong icon descriptor: " + line);
                    continue;
                }

                try {
                    IconDescriptor descriptor = new IconDescriptor();
                    String id = parts[0];
                    descriptor.dayFile = parts[1];
                    if (parts.length > 2) {
                        descriptor.nightFile = parts[2];
                    } else {
                        descriptor.nightFile = descriptor.dayFile;
                    }
                    this.descriptors.put(id, descriptor);
                } catch (Exception e) {
                    log("Error loading icon: " + e.toString());
                }
            }

            reader.close();
        } catch (Exception e) {
            log("Error loading icon text descriptor: " + e.toString());
        }
    }

    /**
     * Opening sits outside the try, so a missing file throws IOException to the caller; only
     * failures while decoding fall back to the app icon.
     */
    public final Bitmap loadIcon(String filename) throws IOException {
        InputStream is;

        if (this.packName.equals("default")) {
            is = this.assets.open("icons/default/" + filename);
        } else {
            is = new FileInputStream(new File(WidgetUtils.getCacheDir(this.context) + "icn/" + this.packName + "/" + filename));
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half the width and half the height, a quarter of the
            // pixels.
            options.inSampleSize = 2;

            Bitmap icon = BitmapFactory.decodeStream(is, null, options);

            is.close();

            return icon;
        } catch (Exception e) {
            // Silent failure
            return BitmapFactory.decodeResource(this.resources, R.drawable.icon);
        }
    }
}
