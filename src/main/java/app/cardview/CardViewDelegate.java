/*
 * The card view surface: the CardViewImpl classes read its background and flags and set its
 * padding.
 */
package app.cardview;

import android.graphics.drawable.Drawable;

public interface CardViewDelegate {
    Drawable getBackground();

    boolean getPreventCornerOverlap();

    boolean getUseCompatPadding();

    void setPadding(int left, int top, int right, int bottom);
}
