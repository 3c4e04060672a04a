/*
 * CardViewImpl backed by the RoundRectDrawable that the card delegate returns as its background.
 * It derives the card's minimum width and height from that drawable's corner radius and shadow
 * size, adding RoundRectDrawable.INSET_SHADOW at each edge.
 */
package app.cardview;

import android.content.res.ColorStateList;
import android.graphics.RectF;

public class CardViewBaseImpl implements CardViewImpl {
    public final RectF bounds = new RectF();

    /**
     * Casts the delegate's background, so a background that is not a RoundRectDrawable throws
     * ClassCastException.
     */
    public final RoundRectDrawable getShadowState(CardViewDelegate cardView) {
        return (RoundRectDrawable) cardView.getBackground();
    }

    @Override // app.cardview.CardViewImpl
    public ColorStateList getBackgroundColor(CardViewDelegate cardView) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setBackgroundColor(CardViewDelegate cardView, ColorStateList backgroundColor) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getRadius(CardViewDelegate cardView) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void onPreventCornerOverlapChanged(CardViewDelegate cardView) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getElevation(CardViewDelegate cardView) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setMaxElevation(CardViewDelegate cardView, float maxElevation) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public float getMinHeight(CardViewDelegate cardView) {
        // Height doubles the larger of the radius and (shadow + inset + 0.75 × radius), then adds
        // 2 × (1.5 × radius + inset). Radius 8 and shadow 4 give max(8, 10) × 2 = 20 plus 24,
        // which is 44.
        RoundRectDrawable shadowState = getShadowState(cardView);
        float cornerRadius = shadowState.cornerRadius;
        return (Math.max(cornerRadius, shadowState.shadowSize + RoundRectDrawable.INSET_SHADOW + ((1.5f * cornerRadius) / 2.0f)) * 2.0f) + ((shadowState.cornerRadius * 1.5f) + RoundRectDrawable.INSET_SHADOW) * 2.0f;
    }

    /**
     * A change in compat padding needs no work in this implementation.
     */
    @Override // app.cardview.CardViewImpl
    public void onCompatPaddingChanged(CardViewDelegate cardView) {
    }

    @Override // app.cardview.CardViewImpl
    public float getMinWidth(CardViewDelegate cardView) {
        // Same shape as the height but without the 1.5 factor. Radius 8 and shadow 4 give max(8, 4
        // + 4) × 2 = 16 plus (8 + 0) × 2 = 16, which is 32, with INSET_SHADOW at 0.
        RoundRectDrawable shadowState = getShadowState(cardView);
        float cornerRadius = shadowState.cornerRadius;
        return (Math.max(cornerRadius, shadowState.shadowSize + RoundRectDrawable.INSET_SHADOW + (cornerRadius / 2.0f)) * 2.0f) + ((shadowState.cornerRadius + RoundRectDrawable.INSET_SHADOW) * 2.0f);
    }

    @Override // app.cardview.CardViewImpl
    public float getMaxElevation(CardViewDelegate cardView) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setElevation(CardViewDelegate cardView, float elevation) {
        getShadowState(null);
        throw null;
    }

    @Override // app.cardview.CardViewImpl
    public void setRadius(CardViewDelegate cardView, float radius) {
        getShadowState(null);
        throw null;
    }
}
