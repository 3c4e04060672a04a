package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for the Google Maps SDK's LatLng (com.google.android.gms:play-services-maps), which
 * needs Play services on the device: a point in degrees.
 */
public final class LatLng extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LatLng> CREATOR = new maps.internal.LatLngCreator();

    public final double latitude;
    public final double longitude;

    /**
     * Unlike the Maps SDK, coordinates are neither clamped nor wrapped, and equality is by
     * reference.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Fields 2 and 3, eight bytes each, as maps.internal.LatLngCreator reads them. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginVariableData(out, 20293);
        out.writeInt(0x00080002);
        out.writeDouble(latitude);
        out.writeInt(0x00080003);
        out.writeDouble(longitude);
        SafeParcelWriter.finishVariableData(out, start);
    }
}
