package z1;

import app.billing2.BillingResult;

/**
 * Stand-in for Play Billing's internal table of ready-made BillingResults (R8-renamed to z1.n_2).
 */
public final class n_2 {
    /** Acknowledge not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult b = result(-2, "Client does not support acknowledging purchases.");
    /** BILLING_UNAVAILABLE. */
    public static final BillingResult c = result(3, "Billing service unavailable on device.");
    /** Already connecting (DEVELOPER_ERROR). */
    public static final BillingResult d = result(5, "Client is already in the process of connecting to billing service.");
    /** Empty SKU type (DEVELOPER_ERROR). */
    public static final BillingResult f = result(5, "SKU type can't be empty.");
    /** Extra params not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult g = result(-2, "Client does not support extra params.");
    /** Offer id token not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult h = result(-2, "Client does not support offer_id_token.");
    /** Empty purchase token (DEVELOPER_ERROR). */
    public static final BillingResult j = result(5, "Invalid purchase token.");
    /** OK. */
    public static final BillingResult l = result(0, "");
    /** SERVICE_DISCONNECTED. */
    public static final BillingResult m = result(-1, "Service connection is disconnected.");
    /** SERVICE_TIMEOUT. */
    public static final BillingResult n = result(-3, "Timeout communicating with service.");
    /** Subscriptions not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult o = result(-2, "Client does not support subscriptions.");
    /** Multi-item purchases not supported (FEATURE_NOT_SUPPORTED). */
    public static final BillingResult p = result(-2, "Client does not support multi-item purchases.");

    private static BillingResult result(int code, String message) {
        BillingResult r = new BillingResult();
        r.responseCode = code;
        r.debugMessage = message;
        return r;
    }
}
