/*
 * Saves the map camera on every change: the zoom as a float under CAMERA_ZOOM and the target as
 * latitude|longitude under CAMERA_POS.
 */
package app.billing;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import es.garlelor.weather.ActivityMap;

import java.util.Locale;

public class CameraMoveListener implements GoogleMap.OnCameraChangeListener {
    public final ActivityMap activity;

    public CameraMoveListener(ActivityMap activityMap) {
        activity = activityMap;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        activity.prefs.putFloat2("CAMERA_ZOOM", cameraPosition.zoom);
        // Locale.US keeps a dot as the decimal separator on any device, and %1.5f keeps five
        // decimals, e.g. 40.41678|-3.70379.
        activity.prefs.putString2("CAMERA_POS",
                String.format(Locale.US, "%1.5f|%1.5f", cameraPosition.target.latitude, cameraPosition.target.longitude));
    }
}
