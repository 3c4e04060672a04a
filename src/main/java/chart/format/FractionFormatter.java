/*
 * Formats floats with grouping separators and a fixed count of fraction digits; configure builds
 * the pattern and may be called again to replace the formatter.
 */
package chart.format;

import java.text.DecimalFormat;

/**
 * Formats values with the given number of decimal places.
 */
public class FractionFormatter extends ValueFormatter {

    public DecimalFormat formatter;

    public FractionFormatter(int maxDigits) {
        configure(maxDigits);
    }

    @Override
    public String format(float value) {
        return formatter.format(value);
    }

    public void configure(int maxDigits) {

        StringBuffer stringBuffer = new StringBuffer();
        // For maxDigits 3 the suffix is ".000"; zero or a negative count adds no decimal point, so
        // output is rounded to a whole number.
        for(int i = 0; i < maxDigits; i++) {
            if(i == 0)
                stringBuffer.append(".");
            stringBuffer.append("0");
        }

        formatter = new DecimalFormat("###,###,###,##0" + stringBuffer.toString());
    }
}
