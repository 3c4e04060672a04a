package j7;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's OnGetProductsDetailsListener (R8-renamed to j7.b_2).
 */
public interface b_2 {
    void a(l7.a_2 error, ArrayList<l7.c_2> products);
}
