package views;

import android.view.View;

/**
 * Sets the visibility of several children of a view at once.
 */
public final class ViewVisibilityHelper {

    /**
     * Takes pairs of a view id and a visibility, e.g. (row, R.id.a, View.GONE, R.id.b, View.GONE).
     */
    public static void setVisibility(View root, int... idsAndVisibilities) {
        // An odd trailing id without a visibility is skipped. Every id must exist under root, or
        // findViewById returns null and this throws.
        for (int i = 0; i + 1 < idsAndVisibilities.length; i += 2)
            root.findViewById(idsAndVisibilities[i]).setVisibility(idsAndVisibilities[i + 1]);
    }
}
