package j7;

/**
 * Stand-in for Samsung IAP's OnPaymentListener (R8-renamed to j7.c_2). The app only creates an
 * empty one, so it declares no methods.
 */
public interface c_2 {
}
