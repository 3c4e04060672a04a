package l7;

/**
 * Stand-in for Samsung IAP's OwnedProductVo (R8-renamed to l7.b_2).
 */
public class b_2 {
    /** Item id. */
    public String k;
    /** Purchase id. */
    public String t;
}
