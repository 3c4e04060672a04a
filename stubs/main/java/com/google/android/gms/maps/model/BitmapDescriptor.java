package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor (com.google.android.gms.maps.model): a marker icon,
 * made by BitmapDescriptorFactory. The wrapped object is the Bitmap or the drawable id.
 */
public final class BitmapDescriptor {

    public final z3.b_2 remoteObject;

    public BitmapDescriptor(z3.b_2 remoteObject) {
        this.remoteObject = remoteObject;
    }
}
