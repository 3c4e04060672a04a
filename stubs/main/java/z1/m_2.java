package z1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for Play Billing's billing-service connection (R8-renamed to z1.m_2). A bind connects
 * only where the device has the Play Store's billing service; the client is then connected to the
 * stand-in store (subscriptions and acknowledgement supported), and setup finishes OK.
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
        a.a = 2;
        a.h = true;
        a.k = true;
        if (b != null) {
            b.a(n_2.l);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        a.a = 0;
    }
}
