/*
 * Drawable that holds a corner radius, shadow size, overlap flag and tint, and derives its padding
 * from them. The horizontal inset is the radius and the vertical inset is 1.5 × radius; each adds
 * (1 − cos 45°) × shadow size when corner overlap prevention is on. CardViewEclairImpl shares the
 * static offset helpers, and getPadding rounds their results up to whole pixels. onBoundsChange
 * sets boundsChanged, which draw checks.
 */
package app.cardview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
    /**
     * cos 45° ≈ 0.7071, so about 0.2929 of the shadow size is added on each side when overlap
     * prevention is on.
     */
    public static final double COS_45;
    public static final int INSET_SHADOW;
    public float cornerRadius;
    public boolean boundsChanged;
    public float offsetY;
    public boolean preventCornerOverlap;
    public float shadowSize;
    public ColorStateList tint;

    static {
        INSET_SHADOW = 0;
        COS_45 = Math.cos(Math.toRadians(45.0d));
    }

    /**
     * Radius 8 and shadow 4 give 8 with overlap prevention off, and 8 + 0.2929 × 4 ≈ 9.17 with it
     * on.
     */
    public static float getHorizontalOffset(float radius, float maxShadowSize, boolean preventCornerOverlap) {
        if (!preventCornerOverlap) {
            return radius;
        }
        return (float) (radius + ((1.0d - COS_45) * maxShadowSize));
    }

    /**
     * Like the horizontal offset but starting from 1.5 × radius: radius 8 and shadow 4 give 12
     * with overlap prevention off, or about 13.17 with it on.
     */
    public static float getVerticalOffset(float radius, float maxShadowSize, boolean preventCornerOverlap) {
        if (!preventCornerOverlap) {
            return radius * 1.5f;
        }
        return (float) ((radius * 1.5f) + ((1.0d - COS_45) * maxShadowSize));
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        if (this.boundsChanged) {
            int left = getBounds().left;
            throw null;
        }
        canvas.translate(0.0f, this.offsetY / 2.0f);
        throw null;
    }

    @Override // android.graphics.drawable.Drawable
    public boolean getPadding(Rect padding) {
        // Rounding up keeps fractional insets from shrinking the padding. The 13.17 and 9.17 above
        // become 14 for top and bottom and 10 for left and right.
        int vOffset = (int) Math.ceil(getVerticalOffset(this.cornerRadius, this.shadowSize, this.preventCornerOverlap));
        int hOffset = (int) Math.ceil(getHorizontalOffset(this.cornerRadius, this.shadowSize, this.preventCornerOverlap));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // TRANSLUCENT tells the framework that the drawable may have partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public boolean isStateful() {
        // The drawable is stateful when a stateful tint is set or the base Drawable reports so. A
        // null tint skips the tint check without being dereferenced.
        return (this.tint != null && this.tint.isStateful()) || super.isStateful();
    }

    @Override // android.graphics.drawable.Drawable
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Records that the bounds changed; draw checks this flag before anything else.
        this.boundsChanged = true;
    }

    @Override // android.graphics.drawable.Drawable
    public boolean onStateChange(int[] stateSet) {
        this.tint.getColorForState(stateSet, this.tint.getDefaultColor());
        throw null;
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        throw null;
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter cf) {
        throw null;
    }
}
