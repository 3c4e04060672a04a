package l7;

/**
 * Stand-in for Samsung IAP's PurchaseVo (R8-renamed to l7.d_2).
 */
public class d_2 {
    /** Item id. */
    public String k;
    /** Purchase id. */
    public String t;
    /** Payment (order) id. */
    public String v;
}
