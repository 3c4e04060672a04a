/*
 * Toggles the minimap panel of the main activity. Each click refills the layer spinner from the
 * weather provider's supported layers. When the map wrapper is hidden, the click clears the map
 * and redraws the current location, AQI station and particulate sensor markers from data already
 * held by the activity. It then restores the saved map type and zoom and shows the wrapper;
 * otherwise it only hides the wrapper. Markers are kept in activity.mapMarkers with a layer number
 * so refreshMapLayers can show or hide them per layer.
 */
package app.billing;

import android.graphics.Color;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.core.AirQualityClient;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.ActivityMap;
import es.garlelor.weather.LayerNames;
import es.garlelor.weather.MainLayerSelectionListener;
import es.garlelor.weather.R;
import es.garlelor.weather.SensorDataProvider;
import es.garlelor.weather.WeatherManager;
import es.garlelor.weather.WeatherProvider;
import es.garlelor.weather.WidgetUtils;
import mapdelegate.UiSettingsDelegate;
import maps.internal.MarkerOptions;
import maps.internal.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

public class MapToggleListener implements View.OnClickListener {
    public final ActivityMain activity;

    public MapToggleListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until both the map view and the current city exist, since the city
        // supplies the marker and camera position.
        if (activity.mapView != null && activity.currentCity != null) {
            // The weather manager comes from the widget data, and its provider decides which
            // layers the spinner lists.
            WeatherManager weatherManager = WidgetUtils.getWidgetData(activity).weatherManager;

            // Fill map layers spinner
            LayerNames names = new LayerNames(activity);
            List<WeatherProvider.WeatherLayer> layers = weatherManager.provider.getSupportedLayers();

            // The spinner is rebuilt on every click, whether the map is being shown or hidden.
            Spinner layerSpinner = activity.findViewById(R.id.c_map_layer_spinner);
            String[] layerNames = names.toNames(layers);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    activity,
                    R.layout.support_simple_spinner_dropdown_item,
                    layerNames
            );
            // The selection listener set next receives the same LayerNames, adapter and weather
            // manager used to fill the spinner.
            layerSpinner.setAdapter(adapter);
            // Set selection handler for the layer spinner
            layerSpinner.setOnItemSelectedListener(new MainLayerSelectionListener(activity, names, adapter, weatherManager));

            View mapWrapper = activity.findViewById(R.id.map_wrapper);
            // GONE means the map is hidden now, so this click opens it.
            if (mapWrapper.getVisibility() == View.GONE) {
                // Clear the map before drawing the markers
                activity.mapMarkers = new ArrayList<>();
                // onClick cannot declare the checked RemoteException, so it is rethrown wrapped in
                // RuntimeRemoteException; the controls call below does the same.
                try {
                    activity.mapView.delegate.clear();
                } catch (RemoteException ex) {
                    throw new RuntimeRemoteException(ex);
                }

                // Map controls are switched on through the UiSettings delegate, cast to
                // UiSettingsDelegate.
                UiSettings uiSettings = activity.mapView.getUiSettings();
                try {
                    ((UiSettingsDelegate) uiSettings.delegate).setControlsEnabled(true);
                } catch (RemoteException ex) {
                    throw new RuntimeRemoteException(ex);
                }

                // Restore map type from settings
                activity.mapView.setMapType(activity.settings.getInt("MAP_TYPE"));

                // Add "current location" marker
                LatLng position = new LatLng(activity.currentCity.latitude, activity.currentCity.longitude);

                // This marker is not recorded in mapMarkers, so it belongs to no layer.
                MarkerOptions locationMarker = new MarkerOptions();
                locationMarker.position = position;
                locationMarker.icon = BitmapDescriptorFactory.fromResource(R.drawable.current_location);
                activity.mapView.addMarker(locationMarker);

                // AQI stations form layer 1. Each marker shows AQI: value in black on a colour
                // found by turning the value into an AQI level and that level into a colour
                // resource through PollutionIndexInfo.COLOR_MAP.
                if (activity.aqiStations != null) {
                    activity.addMapLayer(1);
                    // AQI markers
                    for (AirQualityClient.AqiStation entry : activity.aqiStations) {
                        MarkerOptions options = new MarkerOptions();
                        // The title is the station name, which the info window adapter leaves to
                        // the default window unless it splits into exactly two lines.
                        options.position = new LatLng(entry.coordinates.latitude, entry.coordinates.longitude);
                        options.title = entry.stationName;
                        options.icon = BitmapDescriptorFactory.fromBitmap(
                                ActivityMap.createTextBitmap(
                                        String.format("AQI: %s", entry.aqiValue),
                                        activity.getResources().getDimensionPixelSize(R.dimen.text_small),
                                        Color.BLACK,
                                        activity.getResources().getColor(
                                                PollutionIndexInfo.COLOR_MAP.get(
                                                        AirQualityClient.toAqiLevel(entry.aqiValue)
                                                ))
                                )
                        );
                        // Each added marker is wrapped with its layer number, 1 for AQI, so
                        // refreshMapLayers can find it.
                        activity.mapMarkers.add(new ActivityMain.MapMarker(
                                activity.mapView.addMarker(options),
                                1
                        ));
                    }
                }

                // Each measurement yields two markers at the same spot, a PM2.5 one in layer 2 and
                // a PM10 one in layer 3; both layers are registered before the loop.
                if (activity.sensorMeasurements != null) {
                    activity.addMapLayer(2);
                    activity.addMapLayer(3);
                    for (SensorDataProvider.Measurement entry : activity.sensorMeasurements) {
                        // Both markers share this two-line title, which MapInfoWindowAdapter
                        // splits at the newline into its PM2.5 and PM10 fields; e.g. value texts
                        // 12 and 20 give a first line ending in 12 and the unit, and a second
                        // ending in 20 and the unit.
                        String title = String.format(
                                ": %s %s\n: %s %s",
                                entry.getValueText(SensorDataProvider.ParticulateType.PM2_5),
                                activity.getResourceString(R.string.mgm3),
                                entry.getValueText(SensorDataProvider.ParticulateType.PM10),
                                activity.getResourceString(R.string.mgm3)
                        );

                        MarkerOptions pm25Options = new MarkerOptions();
                        pm25Options.position = new LatLng(entry.location.latitude, entry.location.longitude);
                        pm25Options.title = title;
                        pm25Options.icon = BitmapDescriptorFactory.fromBitmap(
                                ActivityMap.createTextBitmap(
                                        String.format(
                                                "%s %s",
                                                entry.getValueText(SensorDataProvider.ParticulateType.PM2_5),
                                                activity.getResourceString(R.string.mgm3)),
                                        activity.getResources().getDimensionPixelSize(R.dimen.text_smaller),
                                        Color.WHITE,
                                        activity.getResources().getColor(entry.getValueColor(SensorDataProvider.ParticulateType.PM2_5))
                                )
                        );
                        activity.mapMarkers.add(new ActivityMain.MapMarker(
                                activity.mapView.addMarker(pm25Options),
                                2
                        ));

                        MarkerOptions pm10Options = new MarkerOptions();
                        pm10Options.position = new LatLng(entry.location.latitude, entry.location.longitude);
                        pm10Options.title = title;
                        pm10Options.icon = BitmapDescriptorFactory.fromBitmap(
                                ActivityMap.createTextBitmap(
                                        String.format(
                                                "%s %s",
                                                entry.getValueText(SensorDataProvider.ParticulateType.PM10),
                                                activity.getResourceString(R.string.mgm3)),
                                        activity.getResources().getDimensionPixelSize(R.dimen.text_smaller),
                                        Color.WHITE,
                                        activity.getResources().getColor(entry.getValueColor(SensorDataProvider.ParticulateType.PM10))
                                )
                        );
                        activity.mapMarkers.add(new ActivityMain.MapMarker(
                                activity.mapView.addMarker(pm10Options),
                                3
                        ));
                    }
                }

                // The camera centres on the current city with the zoom saved by MapCameraListener,
                // with tilt and bearing both 0.
                float cameraZoom = activity.settings.getFloat("CAMERA_ZOOM_MINIMAP");
                activity.mapView.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                                new CameraPosition(
                                        position,
                                        cameraZoom,
                                        0F,
                                        0F
                                )
                        )
                );

                // Save zoom when the camera moves
                activity.mapView.setOnCameraChangeListener(
                        new MapCameraListener(activity)
                );

                // Runs after every marker is added and recorded, so layer visibility applies to
                // the full set.
                activity.refreshMapLayers();

                // The wrapper becomes visible only after the map is fully set up.
                mapWrapper.setVisibility(View.VISIBLE);
            } else {
                // Hiding leaves the markers on the map; they are cleared the next time the map
                // opens.
                mapWrapper.setVisibility(View.GONE);
            }
        }
    }
}
