/*
 * Robolectric tests cover the Plus and icon pack purchases and the premium state. The store is
 * picked from the installer package, set through the package manager before the first screen
 * starts. An item counts as owned when its preference, keyed by SKU, holds 1. Store answers are
 * handed in by calling the billing provider's callbacks directly. Ownership checks go to
 * BillingServer's host on the local server, and banner requests are counted through lines in
 * Logger.recentLogs.
 */
package es.garlelor.weather;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.samsung.android.sdk.iap.lib.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.Collections;

import app.billing.IconPackBilling;
import app.core.BillingManager;
import app.core.Logger;
import stubs.BillingServer;
import stubs.StandInServer;
import stubs.StandIns;

import static es.garlelor.weather.TestPlaces.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlusTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        server = StandIns.start();
        // Purchases known to BillingServer and the log lines are emptied first, so the ownership
        // checks and the log counts start from nothing in each test.
        BillingServer.purchases.clear();
        Logger.recentLogs.clear();
        TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    @After
    public void drainWorkers() throws InterruptedException {
        // Waits for the background threads, such as the server checks, to end before the next test
        // resets the data.
        TestPlaces.awaitThreads();
    }

    /**
     * Waits for a city and for loading to finish, so later clicks act on a settled screen.
     */
    private static ActivityMain startMain() throws InterruptedException {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> main.currentCity != null && main.progress.getVisibility() == View.GONE);
        return main;
    }

    /** Opens a screen as the main screen's button does. */
    private static <T extends android.app.Activity> T open(ActivityMain main, int button, Class<T> screen) {
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The tests read 1 as owned and 0 as not owned.
     */
    private int owned(String sku) {
        return WidgetUtils.getPrefs(context).getInt(sku);
    }

    private static long logged(String text) {
        // Counts log lines that contain the text anywhere, not only exact matches.
        return Logger.recentLogs.stream().filter(line -> line.contains(text)).count();
    }

    @Test
    public void withNoStoreThePlusScreenSaysNotSupportedAndNothingIsOwned() throws Exception {
        ActivityPlus plus = open(startMain(), R.id.btn_plus, ActivityPlus.class);

        assertEquals(View.VISIBLE, plus.notSupportedSection.getVisibility());
        assertEquals(context.getString(R.string.plus_not_supported_text), ((TextView) plus.notSupportedSection).getText().toString());
        assertEquals(View.GONE, plus.upgradeSection.getVisibility());
        assertEquals(BillingManager.Store.Unsupported, plus.billing.getStore());
        // The callback throws if it is ever run, so the assertion holds only because the
        // Unsupported store never calls back.
        plus.billing.launchPurchase(plus, "weather_plus", result -> { throw new AssertionError("no store answers"); });
        assertEquals(0, owned("weather_plus"));
        assertFalse(WidgetUtils.isPremium(context));
    }

    @Test
    public void withThePlayInstallerThePurchaseReachesTheStoreAndEndsUnpaid() throws Exception {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // With the Play installer and a billing service that answers its BIND action, the billing
        // client can connect and the Google provider is used.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        ComponentName playBilling = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        packages.addServiceIfNotPresent(playBilling);
        packages.addIntentFilterForService(playBilling, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));

        ActivityMain main = startMain();
        IconPackBilling billing = WidgetUtils.getUpdater(context);
        waitFor(billing::isReady);
        // The store's details of the monthly plan, handed in as the store would answer the catalog query.
        new BillingManager.SkuDetailsCallback((BillingManager.GoogleProvider) billing.provider, "subs", 0).b(z1.n_2.l,
                Collections.singletonList(new SkuDetails("{\"productId\":\"weather_plus\",\"type\":\"subs\",\"price\":\"1,99 €\"}")));
        ActivityPlus plus = open(main, R.id.btn_plus, ActivityPlus.class);

        assertEquals(View.VISIBLE, plus.upgradeGoogleView.getVisibility());
        assertEquals(View.GONE, plus.notSupportedSection.getVisibility());
        assertEquals("1,99 € per month", plus.monthlyGoogleButton.getText().toString());
        assertEquals("n/a per year", plus.yearlyGoogleButton.getText().toString());

        plus.monthlyGoogleButton.performClick();
        shadowOf(getMainLooper()).idle();
        // The purchase fails, and the only result is the failure dialog; nothing is marked owned
        // and premium stays off.
        assertEquals(context.getString(R.string.purchase_failed_text), message(ShadowDialog.getLatestDialog()));
        assertEquals(0, owned("weather_plus"));
        assertFalse(WidgetUtils.isPremium(context));

        // An icon pack the store has details for, bought on the icon packs screen after its confirmation.
        new BillingManager.SkuDetailsCallback((BillingManager.GoogleProvider) billing.provider, "inapp", 0).b(z1.n_2.l,
                Collections.singletonList(new SkuDetails("{\"productId\":\"flat\",\"type\":\"inapp\",\"price\":\"0,99 €\",\"title\":\"Flat (Weather)\"}")));
        ActivityIcons icons = Robolectric.buildActivity(ActivityIcons.class).setup().get();
        View flat = ((ViewGroup) icons.findViewById(R.id.packs_list)).getChildAt(0);
        assertEquals("0,99 €", ((TextView) flat.findViewById(R.id.ip_price)).getText().toString());
        flat.findViewById(R.id.btn_buy_ip).performClick();
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the pack as "Flat ", the store title with its parenthesised part
        // removed, followed by the price.
        assertEquals(String.format(context.getString(R.string.purchase_confirmation), "Flat ", "0,99 €"), message(confirmation));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.purchase_failed_text), message(ShadowDialog.getLatestDialog()));
        assertEquals(0, owned("flat"));
    }

    @Test
    public void withTheGalaxyStoreInstallerThePurchaseOpensItsPaymentScreenAndEndsUnpaid() throws Exception {
        PackageManager packages = context.getPackageManager();
        // The installer and an installed package are both set, and with them the Plus screen shows
        // the Galaxy Store view.
        packages.setInstallerPackageName(context.getPackageName(), "com.sec.android.app.samsungapps");
        PackageInfo galaxyStore = new PackageInfo();
        galaxyStore.packageName = "com.sec.android.app.samsungapps";
        shadowOf(packages).installPackage(galaxyStore);

        ActivityMain main = startMain();
        waitFor(WidgetUtils.getUpdater(context)::isReady);
        ActivityPlus plus = open(main, R.id.btn_plus, ActivityPlus.class);
        assertEquals(View.VISIBLE, plus.upgradeSamsungView.getVisibility());
        assertEquals("n/a per year", plus.yearlySamsungButton.getText().toString());

        plus.yearlySamsungButton.performClick();
        // The payment screen is started from the application's context, so it is read from the
        // application's shadow and not from the activity's.
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The item id that the payment screen gets is the yearly plan's SKU.
        assertEquals("weather_plus_yearly", payment.getStringExtra("ItemId"));
        // Running the payment screen with no store behind it must leave the plan unowned.
        Robolectric.buildActivity(PaymentActivity.class, payment).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, owned("weather_plus_yearly"));
        assertFalse(WidgetUtils.isPremium(context));
    }

    private static String message(android.app.Dialog dialog) {
        // Reads the platform message view that AlertDialog uses for its text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPurchaseTheStoreReportsIsOwnedOnlyOnceItIsNoLongerPending() throws Exception {
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        BillingManager.GoogleProvider play = (BillingManager.GoogleProvider) WidgetUtils.getUpdater(context).provider;

        // The store's purchase updates, as handed in by this test.
        play.f(z1.n_2.l, Collections.singletonList(new Purchase("{\"productId\":\"weather_plus_yearly\",\"purchaseToken\":\"t\",\"purchaseState\":4}", "")));
        // A report with purchaseState 4 leaves the plan unowned, and so does the following call
        // with no list.
        assertEquals(0, owned("weather_plus_yearly"));
        play.f(z1.n_2.c, null);
        assertEquals(0, owned("weather_plus_yearly"));
        play.f(z1.n_2.l, Collections.singletonList(new Purchase("{\"productId\":\"weather_plus_yearly\",\"purchaseToken\":\"t\",\"purchaseState\":1}", "")));
        // Only the report with purchaseState 1 marks the plan owned and turns premium on.
        assertEquals(1, owned("weather_plus_yearly"));
        assertTrue(WidgetUtils.isPremium(context));
    }

    private static BillingManager.PurchaseInfo record(String sku, String token) throws Exception {
        // The history record is built from JSON holding only the product id and token, with an
        // empty signature.
        return new BillingManager.PurchaseInfo(new PurchaseHistoryRecord("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", ""));
    }

    @Test
    public void ownedPurchasesAreCheckedWithTheServerKeptOrRevoked() throws Exception {
        BillingServer.tell("Google", "weather_plus", "monthly-token");
        // The yearly plan is marked owned in advance, so its revoking can be seen.
        WidgetUtils.getPrefs(context).putInt2("weather_plus_yearly", 1);
        IconPackBilling billing = WidgetUtils.getUpdater(context);

        // The store's list of owned plans, as handed in by this test: the server knows the monthly one only.
        billing.resultCallback.onPurchasesLoaded(Arrays.asList(record("weather_plus", "monthly-token"), record("weather_plus_yearly", "unknown-token")), BillingManager.ItemType.Subs);
        // The server checks run on other threads, so the test waits for them before reading the
        // results.
        TestPlaces.awaitThreads();
        assertEquals(1, owned("weather_plus"));
        assertEquals(0, owned("weather_plus_yearly"));
        assertTrue(WidgetUtils.isPremium(context));
        // A refresh interval of 0 is expected once a plan is owned.
        assertEquals(0, WidgetUtils.getRefreshMinutes(context));

        // A check that fails changes nothing.
        server.route(BillingServer.HOST, exchange -> StandInServer.reply(exchange, 500, "text/plain", "down"));
        try {
            WidgetUtils.getPrefs(context).putInt2("weather_plus_yearly", 1);
            billing.resultCallback.onPurchasesLoaded(Collections.singletonList(record("weather_plus_yearly", "unknown-token")), BillingManager.ItemType.Subs);
            TestPlaces.awaitThreads();
            assertEquals(1, owned("weather_plus_yearly"));
        } finally {
            server.route(BillingServer.HOST, BillingServer::handle);
        }
    }

    @Test
    public void bannersAreRequestedOnlyWithoutPlus() throws Exception {
        ActivityMain main = startMain();
        open(main, R.id.btn_add_city, ActivityCityManager.class);
        // Without Plus, the main and city manager screens keep requesting banners until four
        // failed loads are logged.
        waitFor(() -> logged("AdMob not loaded") == 4);

        TestPlaces.awaitThreads();
        // Threads are drained and the log emptied first, so the counts below see only the second
        // pass.
        Logger.recentLogs.clear();
        // Owning weather_plus makes the app premium before the screens open again.
        WidgetUtils.getPrefs(context).putInt2("weather_plus", 1);
        main = startMain();
        open(main, R.id.btn_add_city, ActivityCityManager.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, logged("AdMob not loaded"));
        // With Plus, no banner is requested at all, and one line records that ads are prohibited.
        assertEquals(1, logged("Showing of ads is prohibited"));
    }
}
