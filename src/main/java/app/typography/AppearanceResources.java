/*
 * Resolves styled attributes to colours and drawables. A referenced resource loaded through
 * CompatResources is preferred; otherwise the value the TypedArray itself holds is used. It also
 * classifies the system font scale.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

import compat.CompatResources;

public class AppearanceResources {

    /**
     * A resource id of 0 means the attribute is an inline value rather than a reference, so it
     * goes straight to the TypedArray. A reference that CompatResources cannot load also falls
     * back there.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int index) {

        ColorStateList colors;

        if (typedArray.hasValue(index)) {
            final int resId = typedArray.getResourceId(index, 0);
            if (resId != 0 &&
                    (colors = CompatResources.getColorStateList(context, resId)) != null) {
                return colors;
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup order as resolveColorStateList, for the appcompat TintTypedArray wrapper.
     */
    public static ColorStateList resolveTintColorStateList(
            Context context, TintTypedArray typedArray, int index) {
        ColorStateList colors;

        if (typedArray.hasValue(index)) {
            final int resId = typedArray.getResourceId(index, 0);
            if (resId != 0 &&
                    (colors = CompatResources.getColorStateList(context, resId)) != null) {
                return colors;
            }
        }

        return typedArray.getColorStateList(index);
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int index) {
        Drawable drawable;

        if (typedArray.hasValue(index)) {
            final int resId = typedArray.getResourceId(index, 0);
            if (resId != 0 &&
                    (drawable = CompatResources.getDrawable(context, resId)) != null) {
                return drawable;
            }
        }

        return typedArray.getDrawable(index);
    }

    /**
     * Thresholds are inclusive: a scale of 1.3 counts as large and 1.15 does not. Only 2.0 or more
     * counts as extra large.
     */
    public static boolean isLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

}
