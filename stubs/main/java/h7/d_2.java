package h7;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's IapHelper (com.samsung.android.sdk.iap.lib.helper, R8-renamed to
 * h7.d_2), with only the members BillingManager uses. Each queued command answers on the main
 * thread as its own stand-in says: "IAP not available" unless the device has the Galaxy Store,
 * whose stand-in store has no products and owns nothing.
 */
public class d_2 {
    /** The instance, passed to the commands. */
    public static d_2 l;

    /** Operation mode sent to the payment screen. */
    public int a;
    public Context b;
    /** Queued commands (k7.c_2 product details, k7.b_2 owned list). */
    public ArrayList<Runnable> g = new ArrayList<>();
    /** Holds the payment listener. */
    public PaymentListenerHolder i = new PaymentListenerHolder();
    /** Show the SDK's error dialog. */
    public boolean k = true;

    /** Stand-in for IapHelper's "an IAP request is already in progress" exception. */
    public static class b_2 extends Exception {
    }

    public static class PaymentListenerHolder {
        public j7.c_2 a;
    }

    /** getInstance(context) */
    public static d_2 e(Context context) {
        if (l == null) {
            l = new d_2();
        }
        l.b = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return l;
    }

    /** Throws when another request is in progress; requests never overlap here. */
    public void a() throws b_2 {
    }

    /** The IAP service comes with the Galaxy Store app. */
    public boolean hasGalaxyStore() {
        try {
            b.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Runs the queued commands; each answers its listener on the main thread. */
    public void c() {
        Handler handler = new Handler(Looper.getMainLooper());
        while (!g.isEmpty()) {
            handler.post(g.remove(0));
        }
    }
}
