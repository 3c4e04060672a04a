package es.garlelor.weather;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import maps.internal.TileOverlayOptions;
import maps.internal.TileProvider;

/**
 * Replaces the map's weather tile overlay with the layer picked in the spinner.
 */
public class ProviderSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ArrayAdapter adapter;
    public final ActivityMain activity;
    public final LayerNames settings;
    public final WeatherManager cityList;

    public ProviderSelectionListener(ActivityMain activity,
                                     LayerNames settings,
                                     ArrayAdapter adapter,
                                     WeatherManager cityList) {
        this.activity = activity;
        this.settings = settings;
        this.adapter = adapter;
        this.cityList = cityList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // The old overlay is removed first, so an unsupported or failed choice leaves the map with
        // no overlay.
        if (this.activity.tileOverlay != null) {
            this.activity.tileOverlay.remove();
        }

        // Spinner items are layer names, so they must match the keys of layerByName.
        WeatherProvider.WeatherLayer layer = this.settings.layerByName.get((String) this.adapter.getItem(pos));

        if (layer == null) {
            this.activity.showError("Unsupported: " + (String) this.adapter.getItem(pos));
        } else {
            TileProvider provider = this.cityList.provider.createTileLayer(this.activity, layer);

            if (provider != null) {
                TileOverlayOptions options = new TileOverlayOptions();
                options.setTileProvider(provider);
                this.activity.tileOverlay = this.activity.mapView.addTileOverlay(options);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // We don't use this
    }
}
