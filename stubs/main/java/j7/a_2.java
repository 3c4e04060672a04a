package j7;

import java.util.ArrayList;

/**
 * Stand-in for Samsung IAP's OnGetOwnedListListener (R8-renamed to j7.a_2). The error is never
 * null.
 */
public interface a_2 {
    void a(l7.a_2 error, ArrayList<l7.b_2> ownedList);
}
