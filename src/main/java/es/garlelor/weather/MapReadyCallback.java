/*
 * Wires up the map controls once the Google map is ready. It stores the map on the activity,
 * reveals the map button container with a toggle listener, then looks up the AQI and sensor
 * checkboxes and the two radio buttons, restores their checked states from saved settings and
 * attaches listeners. Finally it installs the info-window adapter and clears the camera-change
 * listener.
 */
package es.garlelor.weather;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.billing.CheckedChangeListener;
import app.billing.MainClickListener;
import app.billing.MapInfoWindowAdapter;
import app.billing.MapToggleListener;
import maps.internal.RuntimeRemoteException;

public class MapReadyCallback implements OnMapReadyCallback {
    public final ActivityMain activity;

    public MapReadyCallback(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        activity.mapView = map;
        activity.findViewById(R.id.c_map_button_container).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.c_map_button_container).setOnClickListener(new MapToggleListener(activity));
        activity.aqiCheckBox = activity.findViewById(R.id.c_map_aqi_data);
        activity.scCheckBox = activity.findViewById(R.id.c_map_sc_data);
        activity.sc10Radio = activity.findViewById(R.id.c_map_sc_10);
        activity.sc25Radio = activity.findViewById(R.id.c_map_sc_25);
        // States are restored before listeners are attached, so these setChecked calls fire no
        // checked-change listener.
        activity.aqiCheckBox.setChecked(activity.settings.getBoolean("MAP_CHK_AQI_DATA"));
        activity.scCheckBox.setChecked(activity.settings.getBoolean("MAP_CHK_SC_DATA"));
        activity.sc10Radio.setChecked(activity.settings.getBoolean("MAP_RB_SC10"));
        activity.sc25Radio.setChecked(activity.settings.getBoolean("MAP_RB_SC25"));
        // Each listener gets the activity plus a distinct integer per control of its kind: 1 and 2
        // for the radios, 0 and 1 for the checkboxes.
        activity.sc10Radio.setOnClickListener(new MainClickListener(activity, 1));
        activity.sc25Radio.setOnClickListener(new MainClickListener(activity, 2));
        activity.aqiCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(activity, 0));
        activity.scCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(activity, 1));
        activity.mapView.setInfoWindowAdapter(new MapInfoWindowAdapter(activity));
        // The camera listener is cleared through the map's delegate, whose checked RemoteException
        // is rethrown unchecked as RuntimeRemoteException.
        try {
            activity.mapView.delegate.setOnCameraChangeListener(null);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
