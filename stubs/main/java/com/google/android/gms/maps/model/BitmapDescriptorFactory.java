package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptorFactory (com.google.android.gms.maps.model):
 * marker icons, kept as plain objects.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(new ObjectWrapper(bitmap));
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(new ObjectWrapper(resId));
    }

    /** Stand-in for Play services' ObjectWrapper: holds an icon's Bitmap or drawable id. */
    public static final class ObjectWrapper extends z3.b_2.a_2 {
        public final Object value;

        public ObjectWrapper(Object value) {
            this.value = value;
        }
    }
}
