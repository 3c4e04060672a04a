package z1;

/**
 * Stand-in for Play Billing's task-timeout runnable (R8-renamed to z1.k_2). On timeout an
 * acknowledge listener is told SERVICE_TIMEOUT; the other listeners are left alone.
 */
public final class k_2 implements Runnable {
    public final Object a;

    public k_2(b_2 acknowledgeListener) {
        this.a = acknowledgeListener;
    }

    public k_2(Object listener, Object unused) {
        this.a = listener;
    }

    @Override
    public void run() {
        if (a instanceof b_2) {
            ((b_2) a).a(n_2.n);
        }
    }
}
