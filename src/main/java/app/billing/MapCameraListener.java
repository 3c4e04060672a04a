/*
 * Saves the map's zoom in the settings on each camera change, under the key MapToggleListener
 * reads to restore zoom when the minimap opens.
 */
package app.billing;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import es.garlelor.weather.ActivityMain;

public class MapCameraListener implements GoogleMap.OnCameraChangeListener {
    public final ActivityMain activity;

    public MapCameraListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        activity.settings.putFloat2("CAMERA_ZOOM_MINIMAP", cameraPosition.zoom);
    }
}
