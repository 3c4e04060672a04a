package maputil;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory and CameraUpdateFactory
 * (com.google.android.gms.maps): marker icons and camera moves, kept as plain objects.
 */
public final class MapFactory {

    private MapFactory() {
    }

    public static l4.a_2 fromBitmap(Bitmap bitmap) {
        return new l4.a_2(new ObjectWrapper(bitmap), 1);
    }

    public static l4.a_2 fromResource(int resId) {
        return new l4.a_2(new ObjectWrapper(resId), 1);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    /** Stand-in for CameraUpdate: moves the camera to a position. */
    public static final class CameraUpdate {
        public final CameraPosition position;

        public CameraUpdate(CameraPosition position) {
            this.position = position;
        }
    }

    /** Stand-in for Play services' ObjectWrapper: holds an icon's Bitmap or drawable id. */
    public static final class ObjectWrapper extends z3.b_2.a_2 {
        public final Object value;

        public ObjectWrapper(Object value) {
            this.value = value;
        }
    }
}
