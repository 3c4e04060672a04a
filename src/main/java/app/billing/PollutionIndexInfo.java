/*
 * Air-quality client built from the shared logger and the value that WidgetUtils.pickRandom
 * returns for aqi_api. It also carries static tables: one set turns an AQI level into a drawable,
 * color or string resource, and another turns a pollutant code into its name string.
 */
package app.billing;

import android.content.Context;

import app.core.AirQualityClient;
import es.garlelor.weather.R;
import es.garlelor.weather.WidgetUtils;

import java.util.HashMap;
import java.util.Map;

public class PollutionIndexInfo extends AirQualityClient {
    /**
     * The three level tables cover the same six levels. A level missing from a table makes get
     * return null, and unboxing that null to int throws.
     */
    public static Map<AqiLevel, Integer> ICON_MAP = new HashMap<AqiLevel, Integer>() {{
        put(AqiLevel.Good, R.drawable.aqi_good);
        put(AqiLevel.Moderate, R.drawable.aqi_moderate);
        put(AqiLevel.Sensitive, R.drawable.aqi_sensitive);
        put(AqiLevel.Unhealthy, R.drawable.aqi_unhealthy);
        put(AqiLevel.VeryUnhealthy, R.drawable.aqu_very_unhealthy);
        put(AqiLevel.Hazardous, R.drawable.aqi_hazardous);
    }};

    public static Map<AqiLevel, Integer> COLOR_MAP = new HashMap<AqiLevel, Integer>() {{
        put(AqiLevel.Good, R.color.pollution_good);
        put(AqiLevel.Moderate, R.color.pollution_moderate);
        put(AqiLevel.Sensitive, R.color.pollution_sensitive);
        put(AqiLevel.Unhealthy, R.color.pollution_unhealthy);
        put(AqiLevel.VeryUnhealthy, R.color.pollution_very_unhealthy);
        put(AqiLevel.Hazardous, R.color.pollution_hazardous);
    }};

    public static Map<AqiLevel, Integer> TEXT_MAP = new HashMap<AqiLevel, Integer>() {{
        put(AqiLevel.Good, R.string.aqi_good);
        put(AqiLevel.Moderate, R.string.aqi_moderate);
        put(AqiLevel.Sensitive, R.string.aqi_sensitive);
        put(AqiLevel.Unhealthy, R.string.aqi_unhealthy);
        put(AqiLevel.VeryUnhealthy, R.string.aqi_very_unhealthy);
        put(AqiLevel.Hazardous, R.string.aqi_hazardous);
    }};

    /**
     * Keys are lowercase codes without punctuation, such as pm25; any other code looks up null.
     */
    public static Map<String, Integer> POLLUTANT_NAME_MAP = new HashMap<String, Integer>() {{
        put("co", R.string.co);
        put("no2", R.string.no2);
        put("o3", R.string.o3);
        put("so2", R.string.so2);
        put("pm10", R.string.pm10);
        put("pm25", R.string.pm25);
    }};

    public PollutionIndexInfo(Context context) {
        super(context, WidgetUtils.pickRandom("aqi_api"), WidgetUtils.getLogger());
    }
}
