/*
 * Fills an icon pack's preview bitmap when run. A cached png named after the pack id in the
 * installer's icon folder is used if it is under a week old and decodes; otherwise the image is
 * downloaded from a fixed URL, written to that cache path, and decoded from the downloaded bytes.
 * The result goes into iconPack.preview, which is null after a failed download.
 */
package es.garlelor.weather;

import android.graphics.BitmapFactory;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import app.core.HttpRequester;

public class IconPreviewLoader implements Runnable {

    public final IconPack iconPack;
    public final IconPack.IconPackInstaller installer;
    public final IconPack.PreviewCallback previewCallback;

    public IconPreviewLoader(IconPack.IconPackInstaller installer,
                             IconPack iconPack,
                             IconPack.PreviewCallback previewCallback) {
        this.installer = installer;
        this.iconPack = iconPack;
        this.previewCallback = previewCallback;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        // The preview sits next to the pack folders, as icn/<id>.png.
        String previewCacheFilepath = this.installer.iconPackDir + this.iconPack.id + ".png";
        File previewFile = new File(previewCacheFilepath);

        Date now = new Date();

        byte[] preview = null;

        // Cached previews expire after seven days
        if (previewFile.exists()) {
            // A file modified eight days ago has lastModified plus one week earlier than now, so
            // it is deleted and the check below finds nothing.
            if (previewFile.lastModified() + DateUtils.WEEK_IN_MILLIS < now.getTime()) {
                this.installer.log("Cached icon preview image is too old, re-fetching.");
                previewFile.delete();
            }
        }

        // Try cached icon preview
        if (previewFile.exists()) {
            // Load from cache
            try {
                this.installer.log("Cached locally preview image: " + previewFile);
                FileInputStream fis = new FileInputStream(previewFile);
                this.iconPack.preview = BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                // When the cached file fails to open or to decode, loading falls through to the
                // download below.
                if (this.iconPack.preview != null) {
                    return;
                }
            } catch (Exception e) {
                // Nothing to do
            }
        }

        String url = "https://downloads.example/packs/" + this.iconPack.id + ".png";
        HttpRequester requester = new HttpRequester(2, WidgetUtils.getLogger(), false);
        requester.url = url;
        preview = requester.fetchBinary();

        if (preview == null) {
            this.installer.log("Error downloading preview: " + url);
            this.iconPack.preview = null;
        } else {
            try {
                // The icn folder may not exist yet before any pack is installed, so it is created
                // first.
                previewFile.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(previewFile)) {
                    fos.write(preview);
                }
            } catch (Exception e) {
                this.installer.log("Could not save preview locally exception: " + e.toString());
            }

            // The bitmap comes from the downloaded bytes, so the preview is set even when saving
            // the cache file failed; bytes that do not decode give null.
            this.iconPack.preview = BitmapFactory.decodeByteArray(preview, 0, preview.length, options);
        }
    }

}
