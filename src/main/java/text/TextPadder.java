package text;

/**
 * Small text helpers for labels built from provider and resource strings.
 */
public final class TextPadder {

    /**
     * Capitalises the first letter, e.g. "light rain" gives "Light rain". Null stays null.
     */
    public static String pad(String text) {
        if (text == null || text.isEmpty())
            return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Pads on the left with fill up to width characters, e.g. ("5%", 3, ' ') gives " 5%". Longer
     * texts are returned as they are.
     */
    public static String pad(String text, int width, char fill) {
        StringBuilder builder = new StringBuilder();
        for (int i = text.length(); i < width; i++)
            builder.append(fill);
        return builder.append(text).toString();
    }
}
