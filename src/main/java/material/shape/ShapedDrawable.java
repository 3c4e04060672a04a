/*
 * Drawable that forwards bounds, state, alpha, tint and color filter to an f_2 delegate built from
 * an i_2 shape, and draws that delegate only while its state flag is set. onStateChange computes
 * the flag with RippleUtils.isEnabledAndActive, and isStateful returns true so the framework
 * delivers those changes. The delegate and the flag live in ShapedDrawableState, which serves as
 * the ConstantState.
 */
package material.shape;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import p5.f_2;
import p5.i_2;
import p5.m_2;

public class ShapedDrawable extends Drawable implements m_2, d0.b_2 {
    public ShapedDrawableState drawableState;

    public ShapedDrawable(i_2 shapeParam) {
        final ShapedDrawableState nShape =
                new ShapedDrawableState(new f_2(shapeParam));
        this.drawableState = nShape;
    }

    private ShapedDrawable(ShapedDrawableState drawableState) {
        this.drawableState = drawableState;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is only drawn while the state is enabled and pressed, focused or hovered
        if (drawableState.checkable) {
            drawableState.shapeDrawable.draw(canvas);
        }
    }

    public static final class ShapedDrawableState extends ConstantState {
        public f_2 shapeDrawable;
        public boolean checkable;

        public ShapedDrawableState(ShapedDrawableState otherState) {
            // The copy builds its delegate through the j field's newDrawable, so the copy does not
            // draw with the original delegate instance.
            shapeDrawable = (f_2) otherState.shapeDrawable.j.newDrawable();
            checkable = otherState.checkable;
        }

        public ShapedDrawableState(f_2 shapeDrawable) {
            this.shapeDrawable = shapeDrawable;
            checkable = false;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            // Each new drawable wraps a copied state rather than this one, so its flag and
            // delegate change on their own.
            return new ShapedDrawable(
                    new ShapedDrawableState(this));
        }
    }

    @Override
    public ConstantState getConstantState() {
        return drawableState;
    }

    @Override
    public int getOpacity() {
        return drawableState.shapeDrawable.getOpacity();
    }

    @Override
    public Drawable mutate() {
        // Swapping in a copy detaches this drawable from the state object that getConstantState
        // handed out, so later state and shape changes stay with this drawable.
        drawableState = new ShapedDrawableState(drawableState);
        return this;
    }

    @Override
    public void onBoundsChange(Rect arg0) {
        super.onBoundsChange(arg0);
        // The delegate gets the same rect, so it draws across this drawable's full bounds.
        drawableState.shapeDrawable.setBounds(arg0);
    }

    @Override
    public boolean onStateChange(int[] stateParam) {
        boolean stateChange = super.onStateChange(stateParam);
        // Changes from the parent, the delegate or the flag all count. For example, state_enabled
        // plus state_pressed turns the flag from false to true and returns true, so the view
        // redraws.
        stateChange |= drawableState.shapeDrawable.setState(stateParam);
        boolean activeState = RippleUtils.isEnabledAndActive(stateParam);
        if (drawableState.checkable != activeState) {
            drawableState.checkable = activeState;
            stateChange = true;
        }
        return stateChange;
    }

    @Override
    public void setAlpha(int arg0) {
        drawableState.shapeDrawable.setAlpha(arg0);
    }

    @Override
    public void setColorFilter(ColorFilter arg0) {
        drawableState.shapeDrawable.setColorFilter(arg0);
    }

    @Override
    public void setShapeAppearanceModel(i_2 shapeAppearanceModel) {
        f_2 delegate = drawableState.shapeDrawable;
        // invalidateSelf is needed because writing the field alone does not request a redraw.
        delegate.j.a = shapeAppearanceModel;
        delegate.invalidateSelf();
    }

    @Override
    public void setTint(int arg0) {
        drawableState.shapeDrawable.setTint(arg0);
    }

    @Override
    public void setTintList(ColorStateList arg0) {
        drawableState.shapeDrawable.setTintList(arg0);
    }

    @Override
    public void setTintMode(PorterDuff.Mode arg0) {
        drawableState.shapeDrawable.setTintMode(arg0);

    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
