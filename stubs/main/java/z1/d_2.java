package z1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import app.billing2.BillingResult;

/**
 * Stand-in for Play Billing's BillingClientImpl (R8-renamed to z1.d_2), with only the members
 * BillingManager uses. It connects only where the device has the Play Store's billing service
 * (see m_2); otherwise the state stays "disconnected", a() answers false and billing is
 * unavailable. The stand-in store behind it has no product details, owns nothing and takes no
 * payment (see p4.e4_2, i_2, s_2).
 */
public class d_2 extends c_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version sent to the store. */
    public String b;
    /** Main-thread handler. */
    public Handler c;
    /** Broadcast manager: l is the PURCHASES_UPDATED receiver, k the Context. */
    public androidx.appcompat.widget.m_2 d;
    public Context e;
    /** Service connection of the current setup. */
    public m_2 g;
    /** Feature flags of the connected service; all false while disconnected. */
    public boolean h, j, k, m, n, o, p;

    public h_2 listener;

    public d_2(String version, boolean enablePendingPurchases, Context context, h_2 listener) {
        this.a = 0;
        this.b = version == null ? "4.0.0" : version;
        this.p = enablePendingPurchases;
        this.c = new Handler(Looper.getMainLooper());
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        q_2 receiver = new q_2();
        this.d = new androidx.appcompat.widget.m_2(receiver, this.e);
        receiver.c = this.d;
    }

    /** isReady(): true only while connected. */
    public boolean a() {
        return this.a == 2;
    }

    /** A handler for the calling thread, or the main-thread one if it has no Looper. */
    public Handler b() {
        return Looper.myLooper() == null ? this.c : new Handler(Looper.myLooper());
    }

    /** Reports a purchase-flow result to the purchases listener, with no purchases. */
    public void c(BillingResult result) {
        if (this.listener != null) {
            this.listener.f(result, null);
        }
    }

    /** The result for a lost or failed connection. */
    public BillingResult d() {
        return n_2.m;
    }

    /**
     * Runs a task on the billing service. Without a connection nothing can be scheduled, so this
     * returns null, which callers treat as "could not schedule". The stand-in store answers at
     * once, so the task runs here; tasks post their listener's answer to the main thread.
     */
    public Future e(Callable task, long timeoutMs, Runnable onTimeout, Handler handler) {
        if (!a()) {
            return null;
        }
        // Unlike the real client, the task runs on the caller's thread, and timeoutMs, onTimeout
        // and handler are ignored.
        FutureTask future = new FutureTask(task);
        future.run();
        return future;
    }
}
