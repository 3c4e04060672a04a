package maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

import mapdelegate.UiSettingsDelegate;
import maps.internal.MarkerHandle;
import maps.internal.MarkerOptions;
import maps.internal.TileOverlayHandle;
import maps.internal.TileOverlayOptions;
import maputil.MapFactory;
import mapui.UiSettingsHandle;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms:play-services-maps), which
 * needs Play services on the device. It draws nothing: its markers, tile overlays, camera
 * position, map type and listeners are kept in memory (in delegate) for the app and tests to read.
 */
public class MapController {

    public final Delegate delegate = new Delegate();
    public final UiSettingsHandle uiSettings = new UiSettingsHandle(new UiSettingsDelegate());

    public UiSettingsHandle getUiSettings() {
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

    public MarkerHandle addMarker(MarkerOptions options) {
        Marker marker = new Marker(delegate, options);
        delegate.markers.add(marker);
        return new MarkerHandle(marker);
    }

    public TileOverlayHandle addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(delegate, options);
        delegate.tileOverlays.add(overlay);
        return new TileOverlayHandle(overlay);
    }

    /** Moves at once and then tells the camera listener, as the map does once a move ends. */
    public void moveCamera(MapFactory.CameraUpdate update) {
        delegate.cameraPosition = update.position;
        if (delegate.cameraChangeListener != null)
            delegate.cameraChangeListener.onCameraChange(update.position);
    }

    public void setCameraMoveListener(OnCameraChangeListener listener) {
        delegate.cameraChangeListener = listener;
    }

    /** Stand-in for GoogleMap.InfoWindowAdapter. */
    public interface InfoWindowAdapter {
        View getInfoWindow(MarkerHandle marker);

        View getInfoContents(MarkerHandle marker);
    }

    /** Stand-in for GoogleMap.OnCameraChangeListener. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Stand-in for IGoogleMapDelegate: the map's state. */
    public static class Delegate {
        public final List<Marker> markers = new ArrayList<>();
        public final List<TileOverlay> tileOverlays = new ArrayList<>();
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
    public static class Marker implements h4.n_2 {
        public final String id;
        public final MarkerOptions options;
        public boolean visible;

        public Marker(Delegate map, MarkerOptions options) {
            this.id = "m" + map.markerCount++;
            this.options = options;
            this.visible = options.visible;
        }

        @Override
        public String j() {
            return id;
        }

        @Override
        public void R0(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean k0(h4.n_2 other) {
            return this == other;
        }

        @Override
        public int g() {
            return id.hashCode();
        }

        @Override
        public String getTitle() {
            return options.title;
        }
    }

    /** Stand-in for ITileOverlayDelegate: one tile overlay on the map. */
    public static class TileOverlay implements h4.c_2 {
        public final Delegate map;
        public final TileOverlayOptions options;

        public TileOverlay(Delegate map, TileOverlayOptions options) {
            this.map = map;
            this.options = options;
        }

        @Override
        public void d() {
            map.tileOverlays.remove(this);
        }

        @Override
        public boolean M1(h4.c_2 other) {
            return this == other;
        }

        @Override
        public int c() {
            return System.identityHashCode(this);
        }
    }
}
