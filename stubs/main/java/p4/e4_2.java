package p4;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's internal SKU-details query task (R8-renamed to p4.e4_2). It only
 * runs on a connected client, which the stand-in client never is; with no billing service it
 * finds no details.
 */
public final class e4_2 implements Callable {
    public final z1.d_2 a;
    public final String b;
    public final List c;
    public final Object d;

    public e4_2(z1.d_2 client, String skuType, List skuParams, Object listener) {
        this.a = client;
        this.b = skuType;
        this.c = skuParams;
        this.d = listener;
    }

    @Override
    public Object call() {
        return null;
    }
}
