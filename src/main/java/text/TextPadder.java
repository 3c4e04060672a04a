package text;

/**
 * Pads labels built from provider and resource strings to a width.
 */
public final class TextPadder {

    /**
     * Pads on the left with fill up to width characters, e.g. ("5%", 3, ' ') gives " 5%". Longer
     * texts are returned as they are.
     */
    public static String pad(String text, int width, char fill) {
        // A null text throws NullPointerException at text.length().
        StringBuilder builder = new StringBuilder();
        // A width at or below the text length, zero or negative, adds no fill.
        for (int i = text.length(); i < width; i++)
            builder.append(fill);
        return builder.append(text).toString();
    }
}
