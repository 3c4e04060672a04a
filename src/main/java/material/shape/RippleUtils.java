/*
 * Static ripple helpers. sanitizeRippleColor turns null into a fully transparent list and, on API
 * 22 to 27, logs a warning when the default color is transparent but the enabled-pressed color is
 * not. isEnabledAndActive reports whether a state set holds state_enabled together with focused,
 * pressed or hovered.
 */
package material.shape;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public class RippleUtils {

    public static final boolean USE_FRAMEWORK_RIPPLE = Build.VERSION.SDK_INT >= 21;
    public static final int[] ENABLED_PRESSED_STATE_SET =
            new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String LOG_TAG = RippleUtils.class.getSimpleName();

    public static ColorStateList sanitizeRippleColor(ColorStateList rippleColor) {
        if (rippleColor != null) {
            // The 0 passed to getColorForState is the fallback when no state matches, so a list
            // with no enabled-pressed color reads as transparent and skips the warning.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27
                    && Color.alpha(rippleColor.getDefaultColor()) == 0
                    && Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0) {
                Log.w(
                        LOG_TAG,
                        "Use a non-transparent color for the default color as it will be used to finish"
                                + " ripple animations.");
            }
            return rippleColor;
        } else
        	return ColorStateList.valueOf(0);
    }

    /**
     * For example, {state_enabled, state_pressed} gives true, while {state_pressed} alone or
     * {state_enabled} alone gives false.
     */
    public static boolean isEnabledAndActive(int[] stateSet) {
        boolean enabled = false;
        boolean active = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                active = true;
            }
        }
        return enabled && active;
    }
}
