/*
 * Mutable holder pairing a billing response code with its debug message.
 */
package app.billing2;

public final class BillingResult {
    public int responseCode;
    public String debugMessage;
}
