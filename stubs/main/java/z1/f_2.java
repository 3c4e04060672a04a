package z1;

import java.util.ArrayList;

/**
 * Stand-in for Play Billing's BillingFlowParams (R8-renamed to z1.f_2).
 */
public final class f_2 {
    /** Extra params present (SKU package name set). */
    public boolean a;
    /** Obfuscated account id. */
    public String b;
    /** Old SKU purchase token. */
    public String c;
    /** Obfuscated profile id. */
    public String d;
    /** Proration mode. */
    public int e;
    /** The SkuDetails to buy. */
    public ArrayList f;
    /** "vr" flow. */
    public boolean g;
}
