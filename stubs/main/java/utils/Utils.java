// Stand-in for the chart library's Utils (not served): converts dp to pixels with the screen density.
package utils;

import android.content.Context;

public final class Utils {

    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
