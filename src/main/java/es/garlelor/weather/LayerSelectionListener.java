/*
 * Reacts to a spinner choice on the map screen by swapping the weather tile overlay. It drops the
 * current overlay, maps the chosen label back to a layer, asks the weather provider for tiles and
 * adds them to the map, then rebuilds the legend. It reads and writes the activity's tileOverlay
 * field, which holds the overlay in use.
 */
package es.garlelor.weather;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import maps.internal.TileOverlayOptions;
import maps.internal.TileProvider;

public class LayerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ActivityMap activity;
    public final ArrayAdapter<String> adapter;

    public LayerSelectionListener(ActivityMap activity, ArrayAdapter<String> adapter) {

        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Removed first so a new selection never stacks on the previous layer; this also happens
        // when the new choice turns out to be unsupported.
        if (activity.tileOverlay != null)
            activity.tileOverlay.remove();

        WeatherProvider.WeatherLayer layer = activity.layerHelper.layerByName.get(adapter.getItem(position));
        // The none label is not in layerByName, so picking it ends here with no overlay and a
        // logged message.
        if (layer == null) {
            activity.logMessage("Unsupported: " + adapter.getItem(position));
            return;
        }

        TileProvider tileProvider = activity.weatherManager.provider.createTileLayer(activity, layer);
        // With no tile provider nothing is added, and the legend is left as it was.
        if (tileProvider != null) {
            TileOverlayOptions options = new TileOverlayOptions();
            options.setTileProvider(tileProvider);
            activity.tileOverlay = activity.map.addTileOverlay(options);

            RelativeLayout legend = activity.findViewById(R.id.a_map_legend);
            legend.removeAllViews();

            ImageView img = new ImageView(activity);
            // Full width, with a fixed height of 75 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 75);
            img.setLayoutParams(params);

            // Legend image chosen by the layer's position in its enum; other layers have no legend
            Resources resources = activity.getResources();
            Drawable legendDrawable;
            switch (layer.ordinal()) {
                case 0:
                    legendDrawable = resources.getDrawable(R.drawable.cc_temp_c);
                    break;
                case 1:
                    legendDrawable = resources.getDrawable(R.drawable.cc_wind_kph);
                    break;
                case 4:
                    legendDrawable = resources.getDrawable(R.drawable.cc_hum);
                    break;
                // A null drawable still adds an empty image view, which replaces any earlier
                // legend.
                default:
                    legendDrawable = null;
            }
            img.setImageDrawable(legendDrawable);
            legend.addView(img);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
