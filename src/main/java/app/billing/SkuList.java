/*
 * Holds the two SKU ids, plain and yearly, added in that order.
 */
package app.billing;

import java.util.ArrayList;

public class SkuList extends ArrayList<String> {
    public SkuList(IconPackBilling thisInstance) {
        super();

        this.add("weather_plus");
        this.add("weather_plus_yearly");
    }
}
