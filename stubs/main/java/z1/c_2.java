package z1;

/**
 * Stand-in for Play Billing's BillingClient (the abstract client type, R8-renamed to z1.c_2).
 * Only the type is used.
 */
public abstract class c_2 {
}
