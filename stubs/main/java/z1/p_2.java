package z1;

/**
 * Stand-in for Play Billing's internal SKU id parameter of a SKU details query (R8-renamed to
 * z1.p_2).
 */
public final class p_2 {
    public final String a;

    public p_2(String sku) {
        this.a = sku;
    }
}
