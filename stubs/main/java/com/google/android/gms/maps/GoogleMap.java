package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mapdelegate.UiSettingsDelegate;
import maps.internal.Marker;
import maps.internal.MarkerOptions;
import maps.internal.Tile;
import maps.internal.TileOverlay;
import maps.internal.TileOverlayOptions;
import maps.internal.TileProvider;
import maps.internal.TileProviderWrapper;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms:play-services-maps), which
 * needs Play services on the device. It draws nothing: its markers, tile overlays, camera
 * position, map type and listeners are kept in memory (in delegate) for the app and tests to read.
 * Each tile overlay asks its provider, on a worker thread as the map does, for the tiles in view.
 */
public class GoogleMap {

    public final Delegate delegate = new Delegate();
    public final UiSettings uiSettings = new UiSettings(new UiSettingsDelegate());
    // The map's view; its size is the area in view (256 by 256 pixels until it is laid out).
    public View view;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return delegate.mapType;
    }

    public void setMapType(int type) {
        delegate.mapType = type;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        delegate.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        MarkerDelegate marker = new MarkerDelegate(delegate, options);
        delegate.markers.add(marker);
        return new Marker(marker);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlayDelegate overlay = new TileOverlayDelegate(delegate, options);
        delegate.tileOverlays.add(overlay);
        overlay.loadTiles(this);
        return new TileOverlay(overlay);
    }

    /** Moves at once and then tells the camera listener, as the map does once a move ends. */
    public void moveCamera(CameraUpdate update) {
        delegate.cameraPosition = update.position;
        for (TileOverlayDelegate overlay : delegate.tileOverlays)
            overlay.loadTiles(this);
        if (delegate.cameraChangeListener != null)
            delegate.cameraChangeListener.onCameraChange(update.position);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        delegate.cameraChangeListener = listener;
    }

    /** Stand-in for GoogleMap.InfoWindowAdapter. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Stand-in for GoogleMap.OnCameraChangeListener. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Stand-in for IGoogleMapDelegate: the map's state. */
    public static class Delegate {
        public final List<MarkerDelegate> markers = new ArrayList<>();
        public final List<TileOverlayDelegate> tileOverlays = new CopyOnWriteArrayList<>();
        public int mapType = 1;
        public CameraPosition cameraPosition;
        public OnCameraChangeListener cameraChangeListener;
        public InfoWindowAdapter infoWindowAdapter;
        public int markerCount;

        /** Removes every marker and tile overlay. */
        public void clear() throws RemoteException {
            markers.clear();
            tileOverlays.clear();
        }

        public void setOnCameraChangeListener(OnCameraChangeListener listener) throws RemoteException {
            cameraChangeListener = listener;
        }
    }

    /** Stand-in for IMarkerDelegate: one marker on the map. */
    public static class MarkerDelegate implements h4.n_2 {
        public final String id;
        public final MarkerOptions options;
        public boolean visible;

        public MarkerDelegate(Delegate map, MarkerOptions options) {
            this.id = "m" + map.markerCount++;
            this.options = options;
            this.visible = options.visible;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean equalsRemote(h4.n_2 other) {
            return this == other;
        }

        @Override
        public int hashCodeRemote() {
            return id.hashCode();
        }

        @Override
        public String getTitle() {
            return options.title;
        }
    }

    /** Stand-in for ITileOverlayDelegate: one tile overlay on the map, with the tiles it got ("zoom/x/y"). */
    public static class TileOverlayDelegate implements h4.c_2 {
        public final Delegate map;
        public final TileOverlayOptions options;
        public final Map<String, Tile> tiles = new ConcurrentHashMap<>();

        public TileOverlayDelegate(Delegate map, TileOverlayOptions options) {
            this.map = map;
            this.options = options;
        }

        /**
         * Asks the provider (through the delegate the options carry) for the Web Mercator tiles that the view
         * covers around the camera, at the camera's zoom rounded down.
         */
        public void loadTiles(GoogleMap mapController) {
            final TileProvider provider = ((TileProviderWrapper) options.delegate).provider;
            CameraPosition camera = map.cameraPosition;
            int zoom = camera == null ? 0 : Math.max(0, Math.min(22, (int) camera.zoom));
            double lat = camera == null ? 0 : Math.max(-85, Math.min(85, camera.target.latitude));
            double lon = camera == null ? 0 : camera.target.longitude;
            int n = 1 << zoom;
            double x = (lon + 180) / 360 * n * 256;
            double y = (1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * n * 256;
            View view = mapController.view;
            int w = view == null || view.getWidth() == 0 ? 256 : view.getWidth();
            int h = view == null || view.getHeight() == 0 ? 256 : view.getHeight();
            final List<int[]> wanted = new ArrayList<>();
            int columns = Math.min(n, (int) Math.floor((x + w / 2.0) / 256) - (int) Math.floor((x - w / 2.0) / 256) + 1);
            for (int i = 0, tx = (int) Math.floor((x - w / 2.0) / 256); i < columns; i++, tx++)
                for (int ty = Math.max(0, (int) Math.floor((y - h / 2.0) / 256)); ty <= Math.min(n - 1, (int) Math.floor((y + h / 2.0) / 256)); ty++)
                    wanted.add(new int[]{((tx % n) + n) % n, ty, zoom});
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One pass at a time on a map, as a map's tile loader does: the same tile is never
                    // asked for twice at once.
                    synchronized (map) {
                        for (int[] t : wanted) {
                            Tile tile = provider.getTile(t[0], t[1], t[2]);
                            if (tile != null && map.tileOverlays.contains(TileOverlayDelegate.this))
                                tiles.put(t[2] + "/" + t[0] + "/" + t[1], tile);
                        }
                    }
                }
            }).start();
        }

        @Override
        public void remove() {
            map.tileOverlays.remove(this);
        }

        @Override
        public boolean equalsRemote(h4.c_2 other) {
            return this == other;
        }

        @Override
        public int hashCodeRemote() {
            return System.identityHashCode(this);
        }
    }
}
