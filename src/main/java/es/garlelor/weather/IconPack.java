/*
 * Describes an icon pack by id and name and handles its files and purchase state. The default
 * constructor stands for the built-in pack, while the named constructor starts a thread that loads
 * the pack's preview into the preview field through IconPreviewLoader. Price, title and
 * eligibility come from the billing catalog entry for the id, and the "default" id is always
 * eligible. IconPackInstaller downloads a pack's zip from a fixed URL into a folder named after
 * the id under the cache's icn folder and unpacks it there; uninstall deletes that folder's files.
 * Both return 1 on success and other codes on failure.
 */
package es.garlelor.weather;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.ContextHelper;

import com.android.billingclient.api.SkuDetails;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.billing.IconPackBilling;
import app.core.BillingManager;
import app.core.HttpRequester;

public class IconPack extends ContextHelper {

    public String id = "";
    public String name = "";
    public boolean installed = false;
    /**
     * Folder that holds the pack folders; isDownloaded checks for a folder named after the id
     * inside it.
     */
    public String storagePath;

    /**
     * Filled by IconPreviewLoader on a background thread, so it stays null until loading finishes,
     * and stays null if both the cache and the download fail.
     */
    public Bitmap preview = null;

    public IconPack(Context context) {
        super(context);

        this.id = "default";
        this.storagePath = WidgetUtils.getCacheDir(context) + "/icn/";
    }

    public IconPack(Context context, String id, String name) {
        super(context);

        this.id = id;
        this.name = name;
        this.storagePath = WidgetUtils.getCacheDir(context) + "/icn/";

        IconPackInstaller installer = new IconPackInstaller(context);
        // The callback is an empty anonymous implementation; the loader writes the bitmap straight
        // into this object's preview field.
        IconPreviewLoader loader = new IconPreviewLoader(installer, this, new PreviewCallback() {});

        Thread t = new Thread(loader);
        t.start();
    }

    /**
     * Returns "n/a" when the catalog has no entry for the id or the entry has no store details.
     */
    public String getPrice(IconPackBilling billing) {
        BillingManager.ProductEntry entry = billing.getCatalogEntry(this.id);

        if (entry != null && entry.hasDetails()) {
            return entry.getPrice();
        }

        return "n/a";
    }

    /**
     * The "default" id uses a string resource, a catalog entry with details uses the store's
     * title, and a missing entry or one without details falls back to name.
     */
    public String getTitle(IconPackBilling billing) {
        if (this.id.equals("default")) {
            return WidgetUtils.getString(this.context, R.string.default_icon_pack);
        }

        BillingManager.ProductEntry entry = billing.getCatalogEntry(this.id);

        if (entry != null && entry.hasDetails()) {
            String title = "n/a";
            SkuDetails gDetails = entry.skuDetails;

            if (gDetails != null || entry.samsungDetails != null) {
                BillingManager.Store store = entry.store;
                if (store == BillingManager.Store.Google && gDetails != null) {
                    // For Google the title is cut at the first '(': "Storm Icons (App)" becomes
                    // "Storm Icons " with its trailing space. A title that starts with '(' gives
                    // index 0 and is kept whole.
                    title = gDetails.b.optString("title");
                    int firstBracket = title.indexOf('(');
                    title = firstBracket > 0 ? title.substring(0, firstBracket) : title;
                }
                else if (store == BillingManager.Store.Samsung) {
                    // A store that matches neither branch leaves the title as "n/a".
                    title = (String) entry.samsungDetails.title;
                }
            }

            return title;
        }

        return this.name;
    }

    @Override
    public String toString() {
        return "IconPack{" +
                "Id='" + id + '\'' +
                ", LocallyInstalled=" + installed +
                ", StoragePath='" + storagePath + '\'' +
                '}';
    }

    public boolean isDownloaded() {
        return new File(this.storagePath + this.id).exists();
    }

    /**
     * Any id other than "default" is eligible only when it has a catalog entry and that entry is
     * marked in the app preferences; with no entry the result is false.
     */
    public boolean isEligible(Context context) {
        if (this.id.equals("default")) {
            return true;
        }

        IconPackBilling updater = WidgetUtils.getUpdater(context);
        BillingManager.ProductEntry entry = updater.getCatalogEntry(this.id);

        if (entry != null) {
            return entry.isMarked(WidgetUtils.getPrefs(context));
        }

        return false;
    }

    public static class IconPackInstaller extends IconPackBase {

        public String iconPackDir;

        public IconPackInstaller(Context context) {
            super(context);

            // Also used by IconPreviewLoader as the folder for cached preview images.
            this.iconPackDir = WidgetUtils.getCacheDir(context) + "icn/";
        }

        /**
         * Only plain files directly inside the pack folder are deleted, and each delete result
         * goes unchecked. If the folder does not exist, listFiles returns null, the loop throws,
         * and the method returns 2.
         */
        public int uninstall(IconPack pack) {
            String folder = WidgetUtils.getCacheDir(this.context) + "icn/" + pack.id + "/";
            File dir = new File(folder);

            try {
                File[] files = dir.listFiles();

                for (File file: files) {
                    if (file.isFile()) {
                        file.delete();
                        this.log("Deleted: " + file.getAbsolutePath());
                    }
                }

                dir.delete();
                this.log("Dir removed: " + dir.getAbsolutePath());
            } catch (Exception e) {
                this.log("Failed to uninstall: " + e.toString());
                return 2;
            }

            this.log("Uninstalled " + pack.id + " from " + folder);
            return 1;
        }

        /**
         * Returns 3 when the download yields nothing, 4 when the folder cannot be made or the zip
         * cannot be saved, 5 when unpacking fails, and 1 on success. The zip is written inside the
         * pack folder and left there after unpacking.
         */
        public int install(IconPack pack) {
            String url = "https://downloads.example/packs/" + pack.id + ".zip";
            HttpRequester requester = new HttpRequester(2, WidgetUtils.getLogger(), false);
            requester.url = url;
            byte[] content = requester.fetchBinary();

            if (content == null) {
                this.log("Download failed");
                return 3;
            }

            String tempFileDir = WidgetUtils.getCacheDir(this.context) + "icn/";
            String unpackDir = tempFileDir + pack.id + "/";

            File unpackDirFile = new File(unpackDir);

            // mkdirs returns false when the folder already exists, so an existing pack folder, such
            // as one left by a failed unzip, is installed over.
            if (!unpackDirFile.mkdirs() && !unpackDirFile.isDirectory()) {
                this.log("Unable to mkdirs for: " + unpackDir);
                return 4;
            }

            boolean success = true;

            try {
                String tempFile = unpackDir + pack.id + ".zip";

                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                    fos.write(content);
                }
            } catch (Exception e) {
                success = false;
                this.log("Saving failed: " + e.toString());
            }

            if (!success) {
                return 4;
            }

            String filename = pack.id + ".zip";

            success = true;

            try {
                String fileName = unpackDir + filename;

                FileInputStream fis = new FileInputStream(fileName);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ZipInputStream zipInputStream = new ZipInputStream(bis);
                byte[] buffer = new byte[1024];
                // The trailing separator keeps a sibling folder from passing the prefix test. With
                // pack folder /x/icn/abc/, an entry "../abc2/f" resolves to /x/icn/abc2/f, which
                // does not start with "/x/icn/abc/" and is skipped.
                String canonicalDir = new File(unpackDir).getCanonicalPath() + File.separator;

                while (true) {
                    ZipEntry entry = zipInputStream.getNextEntry();
                    if (entry == null) {
                        break;
                    }

                    String name = entry.getName();

                    // Entries that would be written outside the pack folder are skipped
                    if (!new File(unpackDir + name).getCanonicalPath().startsWith(canonicalDir)) {
                        continue;
                    }

                    // A directory entry only creates its parent here, since File drops the
                    // trailing slash; the directory itself is created once a file inside it is
                    // written.
                    if (entry.isDirectory()) {
                        fileName = unpackDir + name;
                        new File(fileName).getParentFile().mkdirs();
                    } else {
                        new File(unpackDir + name).getParentFile().mkdirs();
                        FileOutputStream fileOutputStream = new FileOutputStream(unpackDir + name);

                        // Copies the current entry in 1024-byte chunks until read returns -1 at
                        // the end of that entry.
                        while (true) {
                            int count = zipInputStream.read(buffer);

                            if (count == -1) {
                                break;
                            }

                            fileOutputStream.write(buffer, 0, count);
                        }

                        fileOutputStream.close();
                        zipInputStream.closeEntry();
                    }
                }

                zipInputStream.close();

            } catch (Exception e) {
                success = false;
                this.log("Unzip failed: " + e.toString());
            }

            if (!success) {
                this.log("ZIP unpacking failed");
                return 5;
            }

            this.log("Installed " + pack.id + " to " + unpackDir);
            return 1;
        }
    }

    public static class DefaultIconPackInstaller extends IconPackInstaller {
        public DefaultIconPackInstaller(Context context) {
            super(context);
        }
    }

    public static class IconPackBase extends ContextHelper {
        public IconPackBase(Context context) {
            super(context);
        }
    }

    public interface PreviewCallback {
    }
}
