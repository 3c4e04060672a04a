/*
 * Reads a text-appearance style once into size, colour, shadow, style and font fields, then
 * applies them to a TextPaint. Fonts resolve through FontResources: loadFont works synchronously
 * and caches its result behind fontResolved, while loadFontAsync reports through a FontCallback
 * and can finish later. ensureTypeface builds a fallback from the family name or the typeface
 * index, so a paint has a typeface before any font load completes. applyFontToPaint takes the
 * synchronous path when the font is already available. Otherwise it paints with the fallback and
 * reapplies once TextAppearanceCallback receives the real font.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import fonts.FontCallback;
import resources.FontResources;
import styleable.TextStyleables;

public class TextAppearance {
    public final String fontFamily;
    public final int fontResId;
    public final int textStyle;
    public final int typefaceIndex;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    /**
     * Set once a font result, successful or not, is final; loadFont then returns resolvedTypeface
     * without loading again.
     */
    public boolean fontResolved = false;
    public float textSize;
    public Typeface resolvedTypeface;
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    public TextAppearance(
            final Context context, final int id) {
        // Indexes below follow the order of TextStyleables.TEXT_APPEARANCE_ATTRS, and the array is
        // recycled once every value is read.
        final TypedArray typedArray = context.obtainStyledAttributes(id, TextStyleables.TEXT_APPEARANCE_ATTRS);
        textSize = typedArray.getDimension(0, 0);
        textColor = AppearanceResources.resolveColorStateList(context, typedArray, 3);
        AppearanceResources.resolveColorStateList(context, typedArray, 4);
        AppearanceResources.resolveColorStateList(context, typedArray, 5);
        textStyle = typedArray.getInt(2, 0);
        // Defaults to 1 when unset, which ensureTypeface maps to sans serif.
        typefaceIndex = typedArray.getInt(1, 1);

        // Index 12 takes precedence over 10 when set. The chosen index supplies both the font
        // resource id and the family name string.
        int fontFamilyId = typedArray.hasValue(12) ? 12 : 10;

        fontResId = typedArray.getResourceId(fontFamilyId, 0);
        fontFamily = typedArray.getString(fontFamilyId);
        typedArray.getBoolean(14, false);

        shadowColor = AppearanceResources.resolveColorStateList(context, typedArray, 6);
        shadowDx = typedArray.getFloat(7, 0);
        shadowDy = typedArray.getFloat(8, 0);
        shadowRadius = typedArray.getFloat(9, 0);
        typedArray.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If api level supports letterSpacing, get its value from the TextAppearance style.

            final TypedArray letterSpacingAttr = context.obtainStyledAttributes(id, TextStyleables.LETTER_SPACING_ATTRS);
            hasLetterSpacing = letterSpacingAttr.hasValue(0);
            letterSpacing =
                    letterSpacingAttr.getFloat(0, 0);
            letterSpacingAttr.recycle();
        } else {
            hasLetterSpacing = false;
            letterSpacing = 0;
        }
    }

    /**
     * The family name wins. Otherwise index 1 to 3 picks sans serif, serif or monospace, and any
     * other value the default, each restyled with textStyle.
     */
    public final void ensureTypeface() {
        if (resolvedTypeface == null && fontFamily != null) {
            resolvedTypeface = Typeface.create(fontFamily, textStyle);
        }

        if (resolvedTypeface == null) {
            switch (typefaceIndex) {
                case 1:
                    resolvedTypeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    resolvedTypeface = Typeface.SERIF;
                    break;
                case 3:
                    resolvedTypeface = Typeface.MONOSPACE;
                    break;
                default:
                    resolvedTypeface = Typeface.DEFAULT;
                    break;
            }
            resolvedTypeface = Typeface.create(resolvedTypeface, textStyle);
        }
    }

    public Typeface loadFont(Context context) {
        if (fontResolved) {
            return resolvedTypeface;
        }

        // Restricted contexts skip resource loading and go straight to the fallback.
        if (!context.isRestricted()) {
            try {
                resolvedTypeface = FontResources.getFont(context, fontResId);
                if (resolvedTypeface != null) {
                    // Re-creates the loaded font with textStyle so bold or italic requests carry
                    // over.
                    resolvedTypeface = Typeface.create(resolvedTypeface, textStyle);
                }
            } catch (UnsupportedOperationException e) {
                // falls back to the default typeface below
            } catch (Resources.NotFoundException e) {
                // falls back to the default typeface below
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }

        // Whether or not loading succeeded, ensureTypeface fills a null result, and the outcome is
        // cached.
        ensureTypeface();
        fontResolved = true;
        return resolvedTypeface;
    }

    public void loadFontAsync(final Context context, FontCallback callback) {
        // Gives resolvedTypeface a usable value first, either the available font or the fallback,
        // before deciding whether an async load is needed.
        if (this.isFontAvailable(context)) {
            this.loadFont(context);
        } else {
            this.ensureTypeface();
        }

        int fontResId = this.fontResId;
        // With no font resource there is nothing to load, so the callback fires at once with
        // resolvedTypeface and true.
        if (fontResId == 0) {
            this.fontResolved = true;
        }

        if (this.fontResolved) {
            callback.onFontRetrieved(this.resolvedTypeface, true);

        } else {
            try {
                // On completion the typeface is restyled and fontResolved is set before the
                // caller's callback runs, so a later loadFont returns the downloaded font.
                FontResources.FontLoadCallback resCallback = new FontResources.FontLoadCallback() {
                    @Override
                    public void onFontRetrievalFailed(int reason) {
                        fontResolved = true;
                        callback.onFontRetrievalFailed(reason);
                    }

                    @Override
                    public void onFontRetrieved(Typeface typeface) {
                        resolvedTypeface = Typeface.create(typeface, textStyle);
                        fontResolved = true;
                        callback.onFontRetrieved(resolvedTypeface, false);
                    }
                };
                if (context.isRestricted()) {
                    // A restricted context cannot load resources, so failure is reported through
                    // the same callback with code -4.
                    resCallback.callbackFailAsync(-4, null);
                } else {
                    FontResources.loadFont(context, fontResId, new TypedValue(), 0, resCallback, null, false, false);
                }
            } catch (Resources.NotFoundException e) {
                this.fontResolved = true;
                callback.onFontRetrievalFailed(1);
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
                this.fontResolved = true;
                callback.onFontRetrievalFailed(-3);
            }
        }
    }

    /**
     * Probes, without a callback, for a font loadable right now. A zero resource id or a
     * restricted context counts as unavailable.
     */
    public final boolean isFontAvailable(Context context) {
        if (this.fontResId != 0) {
            Typeface typeface = null;

            if (!context.isRestricted()) {
                typeface = FontResources.loadFont(context, fontResId, new TypedValue(), 0, null, null, false, true);
            }

            return typeface != null;
        }
        return false;
    }

    public void applyToPaint(
            Context context,
            TextPaint textPaint,
            FontCallback callback) {
        applyFontToPaint(context, textPaint, callback);
        // The colour is chosen for the paint's drawableState, falling back to the list's default;
        // a missing list paints black.
        textPaint.setColor(
                textColor != null
                        ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                        : Color.BLACK);

        // Without a shadow colour the shadow layer is transparent, so dx, dy and radius have no
        // visible effect.
        textPaint.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor != null
                        ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    public void applyFontToPaint(Context context, TextPaint textPaint, FontCallback callback) {
        if (this.isFontAvailable(context)) {
            setPaintStyle(textPaint, loadFont(context));
        } else {
            this.ensureTypeface();
            setPaintStyle(textPaint, this.resolvedTypeface);
            // TextAppearanceCallback reapplies the paint style when the async font arrives and
            // then forwards to callback.
            this.loadFontAsync(context, new TextAppearanceCallback(this, textPaint, callback));
        }
    }

    public void setPaintStyle(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Synthesizes only the style bits the typeface lacks. Typeface.BOLD is 1 and ITALIC is 2,
        // so textStyle 3 on a bold face gives fake = 2: a -0.25 skew with no fake bold.
        int fake = this.textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((fake & 1) != 0);
        paint.setTextSkewX((fake & 2) != 0 ? -0.25F : 0.0F);

        paint.setTextSize(this.textSize);
        // Letter spacing is set only when the style defined it, leaving the paint's own value
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }
    }
}
