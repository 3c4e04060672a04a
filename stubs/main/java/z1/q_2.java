package z1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play Billing's PURCHASES_UPDATED broadcast receiver (R8-renamed to z1.q_2). It
 * ignores every broadcast: no purchase is ever reported through it.
 */
public final class q_2 extends BroadcastReceiver {
    /** Registered already. */
    public boolean b;
    /** The broadcast manager that owns this receiver (its l is this receiver). */
    public androidx.appcompat.widget.m_2 c;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
