package app.billing;

import com.google.android.gms.maps.model.CameraPosition;

import es.garlelor.weather.ActivityMain;

public class MapCameraListener implements l4.b_2.b_3 {
    public final ActivityMain activity;

    public MapCameraListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void a(CameraPosition cameraPosition) {
        activity.settings.putFloat2("CAMERA_ZOOM_MINIMAP", cameraPosition.k);
    }
}
