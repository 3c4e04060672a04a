package z1;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseParams (R8-renamed to z1.a_2).
 */
public final class a_2 {
    /** The purchase token. */
    public String a;
}
