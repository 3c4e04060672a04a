/*
 * Builds one DecimalFormat with grouping and exactly decimalPlaces fraction digits, then reuses it
 * for every call to format.
 */
package chart.format;

import java.text.DecimalFormat;

/**
 * Formats values with a fixed number of decimal places.
 */
public class DecimalValueFormatter extends ValueFormatter {

    public DecimalFormat formatter;
    public int decimalPlaces;

    public DecimalValueFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;

        StringBuffer stringBuffer = new StringBuffer();
        // For 2 places the loop yields ".00", giving "###,###,###,##0.00"; with 0 or fewer it adds
        // nothing, so values print as whole numbers.
        for(int i = 0; i < decimalPlaces; i++) {
            if(i == 0)
                stringBuffer.append(".");
            stringBuffer.append("0");
        }

        formatter = new DecimalFormat("###,###,###,##0" + stringBuffer.toString());
    }

    @Override
    public String format(float value) {
        return formatter.format(value);
    }
}
