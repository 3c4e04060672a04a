package l7;

/**
 * Stand-in for Samsung IAP's ProductVo (R8-renamed to l7.c_2).
 */
public class c_2 {
    /** Item id. */
    public String k;
    /** Price string. */
    public String n;
    /** Item type. */
    public String r;
    /** Item name. */
    public String title;
}
