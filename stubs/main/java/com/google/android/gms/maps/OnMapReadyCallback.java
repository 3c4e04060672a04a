package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (com.google.android.gms.maps): told when
 * SupportMapFragment.getMapAsync has a map.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
