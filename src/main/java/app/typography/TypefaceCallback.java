package app.typography;

import android.graphics.Typeface;

import fonts.FontCallback;
import textlayout.TextLayoutFontHost;
import textlayout.TextLayoutHelper;

/**
 * Applies one typeface to a TextLayoutHelper's text. The first result to arrive wins, whether it
 * is a retrieved font or the fallback passed in the constructor.
 */
public final class TypefaceCallback extends FontCallback {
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
    public void onFontRetrieved(Typeface typeface2, boolean fontResolved) {
        this.applyTypeface(typeface2);
    }

    public final void applyTypeface(Typeface tf) {
        if (!this.applied) {
            // The target must be a TextLayoutFontHost, or this cast throws. Marking the helper's
            // current callback as applied makes any later result from it a no-op.
            TextLayoutHelper bubble = ((TextLayoutFontHost) this.target).helper;
            if (bubble.typefaceCallback != null) {
                bubble.typefaceCallback.applied = true;
            }
            boolean changed = true;
            // This is a reference comparison, so recalculate runs only when a different Typeface
            // instance arrives.
            if (bubble.typeface == tf) {
                changed = false;
            } else {
                bubble.typeface = tf;
            }
            if (changed) {
                bubble.recalculate();
            }
        }
    }
}
