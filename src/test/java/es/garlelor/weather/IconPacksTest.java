/*
 * Exercises icon packs end to end. One test checks that the default pack covers every condition
 * label. The others reach the store screen from settings and download, apply, remove or update a
 * pack against the server from StandIns.start; some of them replace its download route. A pack
 * counts as owned once 1 is put under its id in the app preferences before the store opens.
 * Installs run on workers, so tests drain them through TestPlaces.workersDone after clicks. Tests
 * that reroute the download host restore IconPackDownloads::handle in a finally block.
 */
package es.garlelor.weather;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.IconPackDownloads;
import stubs.StandInServer;
import stubs.StandIns;

import static es.garlelor.weather.TestPlaces.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconPacksTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LocationData madrid;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        server = StandIns.start();
        // Madrid is the place every icon() call renders for, and the place the main screen is
        // expected to show.
        madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    @After
    public void drainWorkers() throws InterruptedException {
        // Runs after every test, so no install from one test is still writing files when the next
        // test resets the app.
        waitFor(TestPlaces::workersDone);
    }

    private File packDir(String id) {
        // Pack files live in a folder named by the pack id under "icn/" in the widget cache
        // directory; the string is joined without adding a separator.
        return new File(WidgetUtils.getCacheDir(context) + "icn/" + id);
    }

    /** Opens the store as the user does: settings, then "More icon packs". */
    private ActivityIcons openStore() throws InterruptedException {
        ActivityConfig config = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        config.findViewById(R.id.btn_icons_manager).performClick();
        // The store is opened through the settings button's intent rather than built directly, so
        // the test also checks that the button targets ActivityIcons.
        Intent intent = shadowOf(config).getNextStartedActivity();
        assertEquals(ActivityIcons.class.getName(), intent.getComponent().getClassName());
        ActivityIcons store = Robolectric.buildActivity(ActivityIcons.class, intent).setup().get();
        // Work started by the new screen is finished before any row is looked up.
        drainWorkers();
        return store;
    }

    private static View row(ActivityIcons store, String title) {
        ViewGroup list = store.findViewById(R.id.packs_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.ip_title)).getText().toString().equals(title))
                return list.getChildAt(i);
        // A missing title fails the test rather than returning null.
        throw new AssertionError("no row " + title);
    }

    private static void clickAndConfirm(View row, int button) {
        row.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Bitmap shown(View view, int id) {
        // This assumes the image view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves the width and height. sameAs needs equal dimensions, so a
        // match is only possible if the app's icons come out at that size too.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap icon(String code, int variant) {
        // A bare current-time item is enough: only its icon code and variant are set before asking
        // WidgetUtils for the bitmap Madrid would show.
        WeatherManager.ForecastItem item = new WeatherManager.ForecastItem(null, null, WeatherManager.ForecastItem.TimeGranularity.current);
        item.icon.code = code;
        item.icon.variant = variant;
        return WidgetUtils.getIconBitmap(context, madrid, item);
    }

    /** A zip holding each named file, with its name as its content. */
    private static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name in the platform's default charset, which is
                // enough to make the entry non-empty.
                zip.write(name.getBytes());
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void theDefaultPackHasADayAndANightIconForEveryConditionTheProvidersName() {
        // ClimaCellProvider's labels for the Tomorrow.io weather codes, and OpenWeatherProvider's for its ids.
        Set<String> labels = new LinkedHashSet<>(Arrays.asList("clear", "cloudy", "mostly_clear", "partly_cloudy",
                "mostly_cloudy", "fog", "fog_light", "drizzle", "rain", "rain_light", "rain_heavy", "snow", "flurries",
                "snow_light", "snow_heavy", "freezing_drizzle", "freezing_rain", "freezing_rain_light",
                "freezing_rain_heavy", "ice_pellets", "ice_pellets_heavy", "ice_pellets_light", "tstorm"));
        // Every id from 200 to 999 goes through the label format. Ids without a label come back
        // empty, and that single empty entry is dropped just below.
        for (int id = 200; id < 1000; id++)
            labels.add(OpenWeatherProvider.CONDITION_LABELS.format(String.valueOf(id)));
        labels.remove("");

        // A code no pack knows draws the fallback icon, so any label that also drew the fallback
        // fails here. The assertion messages treat variant 2 as the day icon and variant 3 as the
        // night one.
        Bitmap fallback = icon("no such condition", 2);
        for (String label : labels) {
            assertNotNull(label, WidgetUtils.iconSet.descriptors.get(label));
            assertFalse(label + " by day", icon(label, 2).sameAs(fallback));
            assertFalse(label + " by night", icon(label, 3).sameAs(fallback));
        }
        // The day and night icons for the same condition must differ.
        assertFalse(icon("clear", 2).sameAs(icon("clear", 3)));
    }

    @Test
    public void anOwnedPackDownloadsFromTheStoreAndOnceAppliedGivesTheMainScreensIcons() throws Exception {
        WidgetUtils.getPrefs(context).putInt2("flat", 1);
        ActivityIcons store = openStore();
        // A pack not owned offers no download.
        assertEquals(View.GONE, row(store, "Outline").findViewById(R.id.btn_download_ip).getVisibility());

        // Only the owned Flat pack shows a download button, so it is the pack installed here.
        clickAndConfirm(row(store, "Flat"), R.id.btn_download_ip);
        drainWorkers();
        // info.txt and a night icon on disk show that the zip was unpacked into the pack's folder.
        assertTrue(new File(packDir("flat"), "info.txt").exists());
        assertTrue(new File(packDir("flat"), "clear_night.png").exists());
        View flat = row(store, "Flat");
        assertEquals(View.GONE, flat.findViewById(R.id.btn_download_ip).getVisibility());
        assertEquals(View.VISIBLE, flat.findViewById(R.id.btn_apply_pack).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.btn_update_icon_packs).getVisibility());
        assertNotNull(((ImageView) flat.findViewById(R.id.ip_preview)).getDrawable());

        clickAndConfirm(flat, R.id.btn_apply_pack);
        assertEquals("flat", WidgetUtils.getPrefs(context).getString("ICONS"));
        assertEquals(context.getString(R.string.pack_applied), ShadowToast.getTextOfLatestToast());
        // Once the pack is applied, its apply button hides.
        assertEquals(View.GONE, row(store, "Flat").findViewById(R.id.btn_apply_pack).getVisibility());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> main.currentCity != null && main.currentCity.id.equals(madrid.id)
                && ((ImageView) main.cityContainer.findViewById(R.id.c_weather_icon)).getDrawable() != null);
        // The icon code comes from the cached first forecast item. Either the day or the night
        // file of that code is accepted, so the test does not depend on which one the screen
        // picks.
        WeatherManager.ForecastItem now = WidgetUtils.getWidgetData(context).weatherCache.get(madrid.id).getFirstItem();
        Bitmap shown = shown(main.cityContainer, R.id.c_weather_icon);
        String file = packDir("flat") + "/" + now.icon.code;
        assertTrue(shown.sameAs(decode(file + "_day.png")) || shown.sameAs(decode(file + "_night.png")));
    }

    @Test
    public void removingThePackInUseGoesBackToTheDefaultPack() throws Exception {
        WidgetUtils.getPrefs(context).putInt2("flat", 1);
        // The first pack in the updater's list is Flat, and install returns 1 when it succeeds, as
        // the other tests also expect.
        IconPack flat = WidgetUtils.getUpdater(context).iconPacks.get(0);
        assertEquals(1, new IconPack.IconPackInstaller(context).install(flat));
        WidgetUtils.getPrefs(context).putString2("ICONS", "flat");
        Bitmap packIcon = icon("rain", 2);
        // With ICONS set to "flat", icons come from the pack folder; this is the state the removal
        // must undo.
        assertTrue(packIcon.sameAs(decode(packDir("flat") + "/rain_day.png")));

        ActivityIcons store = openStore();
        clickAndConfirm(row(store, "Flat"), R.id.btn_remove_ip);
        assertFalse(packDir("flat").exists());
        assertEquals("default", WidgetUtils.getPrefs(context).getString("ICONS"));
        assertEquals(View.VISIBLE, row(store, "Flat").findViewById(R.id.btn_download_ip).getVisibility());
        Bitmap defaultIcon;
        // The expected default icon is read from the app's assets at the same half size that
        // decode uses.
        try (java.io.InputStream in = context.getAssets().open("icons/default/rain.png")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            defaultIcon = BitmapFactory.decodeStream(in, null, options);
        }
        assertTrue(icon("rain", 2).sameAs(defaultIcon));
    }

    @Test
    public void updatingAllReinstallsTheDownloadedPacks() throws Exception {
        WidgetUtils.getPrefs(context).putInt2("flat", 1);
        assertEquals(1, new IconPack.IconPackInstaller(context).install(WidgetUtils.getUpdater(context).iconPacks.get(0)));
        File info = new File(packDir("flat"), "info.txt");
        // Deleting info.txt means its return proves that updating all packs downloaded and
        // unpacked Flat again.
        assertTrue(info.delete());

        ActivityIcons store = openStore();
        store.findViewById(R.id.btn_update_icon_packs).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        drainWorkers();

        assertTrue(info.exists());
        // The installing indicator must be hidden again once the update is over.
        assertEquals(View.GONE, store.installingView.getVisibility());
    }

    @Test
    public void aFailedDownloadLeavesThePackNotInstalled() throws Exception {
        WidgetUtils.getPrefs(context).putInt2("flat", 1);
        // Every download now answers 500, so the install of Flat fails.
        server.route(IconPackDownloads.HOST, exchange -> StandInServer.reply(exchange, 500, "text/plain", "down"));
        try {
            ActivityIcons store = openStore();
            clickAndConfirm(row(store, "Flat"), R.id.btn_download_ip);
            drainWorkers();

            assertEquals(context.getString(R.string.download_pack_failed), ShadowToast.getTextOfLatestToast());
            // A failed download leaves no pack folder, and the download button shows again so the
            // user can retry.
            assertFalse(packDir("flat").exists());
            assertEquals(View.VISIBLE, row(store, "Flat").findViewById(R.id.btn_download_ip).getVisibility());
            assertEquals(View.GONE, store.findViewById(R.id.installing).getVisibility());
        } finally {
            server.route(IconPackDownloads.HOST, IconPackDownloads::handle);
        }
    }

    @Test
    public void aPackWhoseZipKeepsFilesInASubfolderInstallsThem() throws Exception {
        WidgetUtils.getPrefs(context).putInt2("flat", 1);
        server.route(IconPackDownloads.HOST, exchange -> StandInServer.reply(exchange, 200, "application/zip",
                zip("info.txt", "day/rain.png")));
        try {
            assertEquals(1, new IconPack.IconPackInstaller(context).install(WidgetUtils.getUpdater(context).iconPacks.get(0)));
            assertTrue(new File(packDir("flat"), "day/rain.png").exists());
        } finally {
            server.route(IconPackDownloads.HOST, IconPackDownloads::handle);
        }
    }

    @Test
    public void aPackWhoseUnzipFailedInstallsOnTheNextTry() throws Exception {
        WidgetUtils.getPrefs(context).putInt2("flat", 1);
        IconPack flat = WidgetUtils.getUpdater(context).iconPacks.get(0);
        // A download cut short within its first entry.
        server.route(IconPackDownloads.HOST, exchange -> StandInServer.reply(exchange, 200, "application/zip",
                Arrays.copyOf(zip("info.txt"), 40)));
        try {
            // The cut zip makes the installer return 5 instead of the 1 of a successful install.
            assertEquals(5, new IconPack.IconPackInstaller(context).install(flat));
        } finally {
            server.route(IconPackDownloads.HOST, IconPackDownloads::handle);
        }
        // Once the normal route is back, the same pack installs with 1 and its files appear, so
        // the broken first attempt left nothing that blocks a new one.
        assertEquals(1, new IconPack.IconPackInstaller(context).install(flat));
        assertTrue(new File(packDir("flat"), "clear_night.png").exists());
    }
}
