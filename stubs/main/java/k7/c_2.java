package k7;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's product-details command (ProductService, R8-renamed to k7.c_2). With
 * no Samsung IAP service it answers with an error; the Galaxy Store's stand-in store has no products.
 */
public class c_2 implements Runnable {
    /** Product ids to query ("" = all). */
    public static String f;

    public final h7.d_2 a;
    public final Context b;
    public final j7.b_2 c;

    public c_2(h7.d_2 helper, Context context, j7.b_2 listener) {
        this.a = helper;
        this.b = context;
        this.c = listener;
    }

    @Override
    public void run() {
        l7.a_2 error = new l7.a_2();
        if (a.hasGalaxyStore()) {
            error.a = 0;
            error.b = "";
            c.a(error, new ArrayList<l7.c_2>());
            return;
        }
        error.a = -1000;
        error.b = "Samsung in-app purchase is not available on this device.";
        c.a(error, null);
    }
}
