package l7;

/**
 * Stand-in for Samsung IAP's ErrorVo (R8-renamed to l7.a_2).
 */
public class a_2 {
    /** Error code; 0 is no error. */
    public int a;
    /** Error text. */
    public String b;
}
