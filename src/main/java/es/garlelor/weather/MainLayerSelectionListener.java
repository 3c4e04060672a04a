/*
 * When a layer is picked in the spinner, removes the current tile overlay from the activity's map,
 * looks up the layer by the selected item, and adds a new overlay built from the weather
 * provider's tile layer. An unknown name shows an error instead, and a null tile provider adds
 * nothing.
 */
package es.garlelor.weather;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import maps.internal.TileOverlayOptions;
import maps.internal.TileProvider;

public class MainLayerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ArrayAdapter adapter;
    public final ActivityMain activity;
    public final LayerNames layerNames;
    public final WeatherManager weatherManager;

    public MainLayerSelectionListener(ActivityMain activity,
                                      LayerNames layerNames,
                                      ArrayAdapter adapter,
                                      WeatherManager weatherManager) {
        this.activity = activity;
        this.layerNames = layerNames;
        this.adapter = adapter;
        this.weatherManager = weatherManager;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // The old overlay is removed first, so an unsupported name or a null tile provider leaves
        // the map without any weather layer.
        if (this.activity.tileOverlay != null) {
            this.activity.tileOverlay.remove();
        }

        // The lookup key is the adapter item itself, so the displayed entries must match the keys
        // in layerByName.
        WeatherProvider.WeatherLayer layer = this.layerNames.layerByName.get(this.adapter.getItem(pos));

        if (layer == null) {
            this.activity.showError("Unsupported: " + this.adapter.getItem(pos));
        } else {
            TileProvider tileProvider = this.weatherManager.provider.createTileLayer(this.activity, layer);

            if (tileProvider != null) {
                TileOverlayOptions options = new TileOverlayOptions();
                options.setTileProvider(tileProvider);
                this.activity.tileOverlay = this.activity.mapView.addTileOverlay(options);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // We don't use this
    }
}
