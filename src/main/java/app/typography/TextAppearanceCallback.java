/*
 * Relays font loading results for one TextPaint. On success it restyles that paint through
 * TextAppearance.setPaintStyle before forwarding to the wrapped callback; failures pass straight
 * through.
 */
package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

import fonts.FontCallback;

public class TextAppearanceCallback extends FontCallback {
    public final TextAppearance textAppearance;
    public final TextPaint paint;
    public final FontCallback callback;

    public TextAppearanceCallback(
            TextAppearance textAppearance, TextPaint paint, FontCallback callback) {
        super(2);
        this.textAppearance = textAppearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolved) {
        // Restyling first means the wrapped callback sees a paint already using the new font.
        this.textAppearance.setPaintStyle(this.paint, typeface);
        this.callback.onFontRetrieved(typeface, fontResolved);
    }
}
