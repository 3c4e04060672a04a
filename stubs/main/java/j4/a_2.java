package j4;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Play Billing's internal BillingHelper (com.google.android.gms.internal.play_billing,
 * R8-renamed to j4.a_2): logging, and reading the response code and debug message of a service
 * result bundle.
 */
public final class a_2 {
    /** logVerbose */
    public static void e(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** logWarn */
    public static void f(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The bundle's RESPONSE_CODE; a null bundle or a non-int code is 6 (ERROR), a missing code is 0. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            e(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        f(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The bundle's DEBUG_MESSAGE, or "" if there is none. */
    public static String d(Bundle bundle, String tag) {
        if (bundle == null) {
            f(tag, "Unexpected null bundle received!");
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        if (message == null) {
            e(tag, "getDebugMessageFromBundle() got null response code, assuming OK");
            return "";
        }
        if (message instanceof String) {
            return (String) message;
        }
        f(tag, "Unexpected type for debug message: " + message.getClass().getName());
        return "";
    }
}
