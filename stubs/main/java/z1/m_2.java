package z1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for Play Billing's billing-service connection (R8-renamed to z1.m_2). There is no
 * billing service behind it: if a bind ever connects, setup still finishes as
 * BILLING_UNAVAILABLE and the client stays disconnected.
 */
public final class m_2 implements ServiceConnection {
    public final d_2 a;
    public final e_2 b;

    public m_2(d_2 client, e_2 setupListener) {
        this.a = client;
        this.b = setupListener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        a.a = 0;
        if (b != null) {
            b.a(n_2.c);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a.a = 0;
    }
}
