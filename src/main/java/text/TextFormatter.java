package text;

/**
 * Formats a provider text for display as a headline.
 */
public final class TextFormatter {

    /**
     * Capitalises the first letter, e.g. "flood warning" gives "Flood warning". Null stays null.
     */
    public static String capitalize(String text) {
        // Empty text comes back as it is, since substring(0, 1) would throw on it.
        if (text == null || text.isEmpty())
            return text;
        // toUpperCase uses the default locale, so the first letter can differ between locales.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
