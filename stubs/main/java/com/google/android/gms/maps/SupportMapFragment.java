package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;


/**
 * Stand-in for the Google Maps SDK's SupportMapFragment (com.google.android.gms:play-services-maps),
 * which needs Play services on the device. Its view is an empty frame; its one map is a
 * GoogleMap that keeps its state in memory.
 */
public class SupportMapFragment extends Fragment {

    public GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands the map to the callback later on the main thread, as the SDK does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // No main-thread check here, where the SDK throws off it.
        if (map == null)
            map = new GoogleMap();
        final GoogleMap ready = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready.view = getView();
                callback.onMapReady(ready);
            }
        });
    }
}
