/*
 * Builds two lookups between weather map layers and their localized labels, one in each direction,
 * and turns a list of layers into a label array for a picker. The label-to-layer map lets a
 * selected label be turned back into its layer.
 */
package es.garlelor.weather;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerNames extends androidx.fragment.app.ContextHelper {

    {
        // This instance initializer runs after super(context) returns and before the constructor
        // body, so both maps exist as soon as construction ends.
        layerNames = new HashMap<WeatherProvider.WeatherLayer, String>() {{
            put(WeatherProvider.WeatherLayer.Clouds, getString(R.string.layer_clouds));
            put(WeatherProvider.WeatherLayer.WindSpeed, getString(R.string.layer_wind));
            put(WeatherProvider.WeatherLayer.Temperature, getString(R.string.layer_temperature));
            put(WeatherProvider.WeatherLayer.Precipitation, getString(R.string.layer_precipitation));
            put(WeatherProvider.WeatherLayer.Humidity, getString(R.string.layer_humidity));
        }};

        layerByName = new HashMap<String, WeatherProvider.WeatherLayer>() {{
            put(getString(R.string.layer_clouds), WeatherProvider.WeatherLayer.Clouds);
            put(getString(R.string.layer_wind), WeatherProvider.WeatherLayer.WindSpeed);
            put(getString(R.string.layer_temperature), WeatherProvider.WeatherLayer.Temperature);
            put(getString(R.string.layer_precipitation), WeatherProvider.WeatherLayer.Precipitation);
            put(getString(R.string.layer_humidity), WeatherProvider.WeatherLayer.Humidity);
        }};
    }

    public Map<WeatherProvider.WeatherLayer, String> layerNames;
    public Map<String, WeatherProvider.WeatherLayer> layerByName;

    public LayerNames(Context context) {
        super(context);
    }

    /**
     * The first label is always the none entry, so layer i of the list sits at index i+1. For
     * [Clouds, Humidity] the result is the none, clouds and humidity labels, and a layer missing
     * from layerNames shows as n/a.
     */
    public String[] toNames(List<WeatherProvider.WeatherLayer> list) {

        ArrayList<String> names = new ArrayList<String>() {{
            add(getString(R.string.layer_none));
        }};

        for (WeatherProvider.WeatherLayer layer : list)
            names.add(layerNames.containsKey(layer) ? layerNames.get(layer) : "n/a");

        return names.toArray(new String[0]);
    }
}
