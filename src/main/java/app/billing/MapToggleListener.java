package app.billing;

import android.graphics.Color;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.core.AirQualityClient;
import es.garlelor.weather.AbstractWeatherProvider;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.ActivityMap;
import es.garlelor.weather.LayerNamesFragment;
import es.garlelor.weather.ProviderSelectionListener;
import es.garlelor.weather.R;
import es.garlelor.weather.SensorDataProvider;
import es.garlelor.weather.WeatherRepository;
import es.garlelor.weather.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class MapToggleListener implements View.OnClickListener {
    public final ActivityMain mainActivity;

    public MapToggleListener(ActivityMain activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(View view) {
        ActivityMain activity = this.mainActivity;
        if (activity.googleMap != null && activity.currentLocation != null) {
            WeatherRepository data = WidgetUtils.getWidgetData(activity).repository;

            // Fill map layers spinner
            LayerNamesFragment layer = new LayerNamesFragment(activity);
            List<AbstractWeatherProvider.Field> fields = data.cache.getSupportedFields();

            Spinner tv4 = (Spinner) activity.findViewById(R.id.c_map_layer_spinner);
            String[] fieldNames = layer.toNames(fields);
            ArrayAdapter<String> ad = new ArrayAdapter<>(
                    activity,
                    R.layout.support_simple_spinner_dropdown_item,
                    fieldNames
            );
            tv4.setAdapter(ad);
            // Set selection handler for the layer spinner
            tv4.setOnItemSelectedListener(new ProviderSelectionListener(activity, layer, ad, data));

            View mapWrapper = activity.findViewById(R.id.map_wrapper);
            if (mapWrapper.getVisibility() == View.GONE) {
                // Clear the map before drawing the markers
                activity.mapMarkers = new ArrayList<>();
                try {
                    activity.googleMap.a.clear();
                } catch (RemoteException ex) {
                    throw new n4.c_2(ex);
                }

                b7.d_2 uiSettings = activity.googleMap.e();
                try {
                    ((m4.d_2) uiSettings.k).F1(true);
                } catch (RemoteException ex) {
                    throw new n4.c_2(ex);
                }

                // Restore map type from settings
                activity.googleMap.g(activity.settings.getInt("MAP_TYPE"));

                // Add "current location" marker
                LatLng position = new LatLng(activity.currentLocation.latitude, activity.currentLocation.longitude);

                n4.b_2 locationMarker = new n4.b_2();
                locationMarker.j = position;
                l4.a_2 locationIcon;
                try {
                    h4.k_2 factory = e.e_2.b;
                    Preconditions.checkNotNull(factory, "IBitmapDescriptorFactory is not initialized");
                    locationIcon = new l4.a_2(factory.C1(R.drawable.current_location), 1);
                } catch (RemoteException ex) {
                    throw new n4.c_2(ex);
                }
                locationMarker.m = locationIcon;
                activity.googleMap.a(locationMarker);

                if (activity.aqiStations != null) {
                    activity.addMapLayer(1);
                    // AQI markers
                    for (AirQualityClient.AqiStation entry : activity.aqiStations) {
                        n4.b_2 options = new n4.b_2();
                        options.j = new LatLng(entry.location.latitude, entry.location.longitude);
                        options.k = entry.shortName;
                        options.m = e.e_2.c(
                                ActivityMap.createTextBitmap(
                                        String.format("AQI: %s", entry.aqi),
                                        activity.getResources().getDimensionPixelSize(R.dimen.text_small),
                                        Color.BLACK,
                                        activity.getResources().getColor(
                                                PollutionIndexInfo.COLOR_MAP.get(
                                                        AirQualityClient.getAqiLevel(entry.aqi)
                                                ))
                                )
                        );
                        activity.mapMarkers.add(new ActivityMain.MapMarker(
                                activity.googleMap.a(options),
                                1
                        ));
                    }
                }

                if (activity.sensorMeasurements != null) {
                    activity.addMapLayer(2);
                    activity.addMapLayer(3);
                    for (SensorDataProvider.Measurement entry : activity.sensorMeasurements) {
                        String title = String.format(
                                ": %s %s\n: %s %s",
                                entry.getValueText(SensorDataProvider.ParticulateType.PM2_5),
                                activity.getStringResource(R.string.mgm3),
                                entry.getValueText(SensorDataProvider.ParticulateType.PM10),
                                activity.getStringResource(R.string.mgm3)
                        );

                        n4.b_2 pm25Options = new n4.b_2();
                        pm25Options.j = new LatLng(entry.location.latitude, entry.location.longitude);
                        pm25Options.k = title;
                        pm25Options.m = e.e_2.c(
                                ActivityMap.createTextBitmap(
                                        String.format(
                                                "%s %s",
                                                entry.getValueText(SensorDataProvider.ParticulateType.PM2_5),
                                                activity.getStringResource(R.string.mgm3)),
                                        activity.getResources().getDimensionPixelSize(R.dimen.text_smaller),
                                        Color.WHITE,
                                        activity.getResources().getColor(entry.getValueColor(SensorDataProvider.ParticulateType.PM2_5))
                                )
                        );
                        activity.mapMarkers.add(new ActivityMain.MapMarker(
                                activity.googleMap.a(pm25Options),
                                2
                        ));

                        n4.b_2 pm10Options = new n4.b_2();
                        pm10Options.j = new LatLng(entry.location.latitude, entry.location.longitude);
                        pm10Options.k = title;
                        pm10Options.m = e.e_2.c(
                                ActivityMap.createTextBitmap(
                                        String.format(
                                                "%s %s",
                                                entry.getValueText(SensorDataProvider.ParticulateType.PM10),
                                                activity.getStringResource(R.string.mgm3)),
                                        activity.getResources().getDimensionPixelSize(R.dimen.text_smaller),
                                        Color.WHITE,
                                        activity.getResources().getColor(entry.getValueColor(SensorDataProvider.ParticulateType.PM10))
                                )
                        );
                        activity.mapMarkers.add(new ActivityMain.MapMarker(
                                activity.googleMap.a(pm10Options),
                                3
                        ));
                    }
                }

                float cameraZoom = activity.settings.getFloat("CAMERA_ZOOM_MINIMAP");
                activity.googleMap.c(
                        e.e_2.g(
                                new CameraPosition(
                                        position,
                                        cameraZoom,
                                        0F,
                                        0F
                                )
                        )
                );

                // Save zoom when the camera moves
                activity.googleMap.h(
                        new MapCameraListener(activity)
                );

                activity.refreshMapLayers();

                mapWrapper.setVisibility(View.VISIBLE);
            } else {
                mapWrapper.setVisibility(View.GONE);
            }
        }
    }
}
