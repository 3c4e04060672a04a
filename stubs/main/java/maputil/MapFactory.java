package maputil;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory and CameraUpdateFactory
 * (com.google.android.gms.maps): marker icons and camera moves, kept as plain objects.
 */
public final class MapFactory {

    private MapFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(new ObjectWrapper(bitmap));
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(new ObjectWrapper(resId));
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
