package androidx.appcompat.widget;

/**
 * Stand-in for Play Billing's BillingBroadcastManager, which R8 merged into a two-field holder
 * under this name (it is no AppCompat class): l is the PURCHASES_UPDATED receiver, k the Context
 * it is registered on.
 */
public class m_2 {
    public Object l;
    public Object k;

    public m_2(Object l, Object k) {
        this.l = l;
        this.k = k;
    }
}
