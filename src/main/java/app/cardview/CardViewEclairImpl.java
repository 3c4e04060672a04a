/*
 * CardViewImpl backed by the RoundRectBackground that the card delegate returns as its background.
 * setMaxElevation compares the requested elevation and the card's compat-padding and
 * corner-overlap flags with the values cached on that background. When all match, it resets the
 * card's padding. When any differ, it stores the new values and updates the background's bounds.
 * Padding comes from RoundRectDrawable's static offset helpers, rounded up to whole pixels.
 */
package app.cardview;

import android.content.res.ColorStateList;

public class CardViewEclairImpl implements CardViewImpl {
    /**
     * Casts the delegate's background, so any other drawable type throws ClassCastException.
     */
    public final RoundRectBackground getEclairState(CardViewDelegate cardView) {
        return (RoundRectBackground) cardView.getBackground();
    }

    @Override // app.cardview.CardViewImpl
    public ColorStateList getBackgroundColor(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setBackgroundColor(CardViewDelegate cardView, ColorStateList colorStateList) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getRadius(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void onPreventCornerOverlapChanged(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getElevation(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setMaxElevation(CardViewDelegate cardView, float maxElevation) {
        RoundRectBackground eclairState = getEclairState(cardView);
        // Both flags are read now so they can be compared with the cached state and stored on it
        // if they differ.
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        // The test uses exact float equality: the padding path runs only when maxElevation equals
        // the cached padding and neither flag has changed.
        if (maxElevation == eclairState.padding && eclairState.useCompatPadding == useCompatPadding && eclairState.preventCornerOverlap == preventCornerOverlap) {
            if (!cardView.getUseCompatPadding()) {
                // Without compat padding, the card gets no padding at all.
                cardView.setPadding(0, 0, 0, 0);
            } else {
                float padding = getEclairState(cardView).padding;
                float radius = getEclairState(cardView).radius;
                // The cached padding goes to the helpers as their first argument and the radius as
                // their second. With padding 4, radius 8 and overlap prevention on, horizontal is
                // 4 + 0.2929 × 8 ≈ 6.34 → 7 and vertical is 6 + 2.34 ≈ 8.34 → 9, giving (7, 9, 7,
                // 9). With it off, the result is (4, 6, 4, 6).
                int horizontalPadding = (int) Math.ceil(RoundRectDrawable.getHorizontalOffset(padding, radius, cardView.getPreventCornerOverlap()));
                int verticalPadding = (int) Math.ceil(RoundRectDrawable.getVerticalOffset(padding, radius, cardView.getPreventCornerOverlap()));
                cardView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
        } else {
            // The new elevation and flags are cached on the background before its bounds are
            // updated, so a later call with the same values takes the padding path.
            eclairState.padding = maxElevation;
            eclairState.useCompatPadding = useCompatPadding;
            eclairState.preventCornerOverlap = preventCornerOverlap;
            eclairState.updateBounds(null);
            throw null;
        }
    }

    @Override // app.cardview.CardViewImpl
    public float getMinHeight(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void onCompatPaddingChanged(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getMinWidth(CardViewDelegate cardView) {
        getEclairState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getMaxElevation(CardViewDelegate cardView) {
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setElevation(CardViewDelegate cardView, float elevation) {
        getEclairState(null);
        throw null;
    }

    /**
     * This implementation needs no static setup.
     */
    @Override // app.cardview.CardViewImpl
    public void initStatic() {
    }

    @Override // app.cardview.CardViewImpl
    public void setRadius(CardViewDelegate cardView, float radius) {
        throw null;
    }
}
