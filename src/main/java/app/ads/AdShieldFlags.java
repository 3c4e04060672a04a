package app.ads;

/**
 * A set of experiment flags for AdShield.
 */
public final class AdShieldFlags {

    /**
     * Whether AdShield instrumentation is enabled; off by default.
     */
    public static final androidx.navigation.c_2<Boolean> ENABLE_INSTRUMENTATION = androidx.navigation.c_2.a("gads:adshield:enable_adshield_instrumentation", false);
}
