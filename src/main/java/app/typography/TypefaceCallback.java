/*
 * Applies a delivered font, or on failure the typeface it was built with, to the TextLayoutHelper
 * of its target. Layout is recalculated only when the typeface object actually changes.
 */
package app.typography;

import android.graphics.Typeface;

import fonts.FontCallback;
import textlayout.TextLayoutFontHost;
import textlayout.TextLayoutHelper;

public final class TypefaceCallback extends FontCallback {
    /**
     * Must be a TextLayoutFontHost, because applyTypeface casts it.
     */
    public final FontHost target;
    public final Typeface typeface;
    public boolean applied;

    public interface FontHost {
    }

    public TypefaceCallback(FontHost target, Typeface typeface) {
        super(2);
        this.typeface = typeface;
        this.target = target;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        this.applyTypeface(this.typeface);
    }

    @Override
    public void onFontRetrieved(Typeface retrievedTypeface, boolean fontResolved) {
        this.applyTypeface(retrievedTypeface);
    }

    public final void applyTypeface(Typeface tf) {
        if (!this.applied) {
            TextLayoutHelper helper = ((TextLayoutFontHost) this.target).helper;
            if (helper.typefaceCallback != null) {
                // Marks whichever callback the helper currently holds as applied; once that is
                // this one, any later delivery is ignored.
                helper.typefaceCallback.applied = true;
            }
            boolean changed = true;
            // Compares by identity, so an equal but distinct Typeface still triggers recalculate.
            if (helper.typeface == tf) {
                changed = false;
            } else {
                helper.typeface = tf;
            }
            if (changed) {
                helper.recalculate();
            }
        }
    }
}
