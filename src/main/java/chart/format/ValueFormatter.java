package chart.format;

/**
 * Subclasses turn a float into the label text shown on a chart.
 */
public abstract class ValueFormatter {
    /**
     * Turns a number into a formatted string.
     *
     * @param value float to be formatted
     * @return formatted String
     */
    public abstract String format(float value);
}
