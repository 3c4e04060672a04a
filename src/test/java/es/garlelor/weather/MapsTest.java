/*
 * Robolectric tests cover the air-quality mini map on ActivityMain, the full map in ActivityMap
 * and the weather tile provider. The test-side GoogleMap exposes its markers and tile overlays
 * through delegate, so tests count markers and overlays directly. Marker visibility is grouped by
 * the layer number on each ActivityMain.MapMarker, and the switches, map type and camera are
 * checked against the keys they write to preferences. Because the workers post results to the main
 * looper, tests wait for TestPlaces.workersDone before they assert.
 */
package es.garlelor.weather;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import app.core.AirQualityClient;
import maps.internal.Tile;
import maps.internal.TileProvider;
import stubs.OpenWeather;
import stubs.StandIns;

import static es.garlelor.weather.TestPlaces.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LocationData madrid, lisboa;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        // The returned server is not kept, so its default routes answer every request here.
        StandIns.start();
        madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    /** The screen's worker threads post to the main looper: they finish within their own test. */
    @After
    public void drainWorkers() throws InterruptedException {
        waitFor(TestPlaces::workersDone);
    }

    /**
     * Waits for the map, the city and the workers, so the station and sensor data have arrived
     * before the map button is clicked and the markers are drawn.
     */
    private static ActivityMain openMiniMap() throws InterruptedException {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> activity.mapView != null && activity.currentCity != null);
        waitFor(TestPlaces::workersDone);
        activity.findViewById(R.id.c_map_button_container).performClick();
        return activity;
    }

    /**
     * Titles are collected in the delegate's marker order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (GoogleMap.MarkerDelegate marker : map.delegate.markers)
            titles.add(marker.getTitle());
        return titles;
    }

    /**
     * Searches depth first and returns the first ListView it meets, or null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (findList(((ViewGroup) view).getChildAt(i)) != null)
                    return findList(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** The markers of one layer (1 AQI, 2 PM2.5, 3 PM10) that the map shows. */
    private static int shown(ActivityMain activity, int layer) {
        // A marker counts only if it belongs to the layer and its delegate's visible flag is set,
        // so hidden markers that still exist are left out.
        int shown = 0;
        for (ActivityMain.MapMarker m : activity.mapMarkers)
            if (m.layer == layer && ((GoogleMap.MarkerDelegate) m.marker.delegate).visible)
                shown++;
        return shown;
    }

    @Test
    public void theMiniMapMarksTheStationsAndSensorsAndFollowsTheirSwitches() throws Exception {
        ActivityMain activity = openMiniMap();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_wrapper).getVisibility());
        int stations = activity.aqiStations.size(), sensors = activity.sensorMeasurements.size();
        assertTrue(stations > 0 && sensors > 0);
        // The city's pin, a marker per station, a PM2.5 and a PM10 marker per sensor.
        assertEquals(1 + stations + 2 * sensors, activity.mapView.delegate.markers.size());
        List<String> titles = titles(activity.mapView);
        for (AirQualityClient.AqiStation station : activity.aqiStations)
            assertTrue(station.stationName, titles.contains(station.stationName));
        assertEquals(stations, shown(activity, 1));
        assertEquals(sensors, shown(activity, 2));
        // When the map opens, PM2.5 is the selected sensor layer, so no PM10 markers are visible.
        assertEquals(0, shown(activity, 3));

        // Unchecking AQI hides every station marker and saves false under MAP_CHK_AQI_DATA.
        activity.aqiCheckBox.performClick();
        assertEquals(0, shown(activity, 1));
        assertFalse(WidgetUtils.getPrefs(context).getBoolean("MAP_CHK_AQI_DATA"));

        // Choosing PM10 clears the PM2.5 radio, swaps which sensor markers show and saves true
        // under MAP_RB_SC10.
        activity.sc10Radio.performClick();
        assertFalse(activity.sc25Radio.isChecked());
        assertEquals(0, shown(activity, 2));
        assertEquals(sensors, shown(activity, 3));
        assertTrue(WidgetUtils.getPrefs(context).getBoolean("MAP_RB_SC10"));
    }

    @Test
    public void aLayerChosenOnTheMiniMapIsDrawnFromTheTileServiceAndNoneRemovesIt() throws Exception {
        ActivityMain activity = openMiniMap();
        Spinner layers = activity.findViewById(R.id.c_map_layer_spinner);
        layers.setSelection(3);
        // The spinner's selection listener runs on the main looper, so the looper is drained
        // before the overlay is counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.mapView.delegate.tileOverlays.size());
        GoogleMap.TileOverlayDelegate overlay = activity.mapView.delegate.tileOverlays.get(0);
        waitFor(TestPlaces::workersDone);

        // The camera is on the city at the mini-map's zoom: the tile under it came from the stand-in.
        int n = 1 << 10;
        // These are tile coordinates at zoom 10, with n = 1024 tiles per side. For Madrid, x =
        // (-3.7038 + 180) / 360 * 1024 ≈ 501.5, which becomes 501, and y ≈ (1 - ln(tan φ + sec φ)
        // / π) / 2 * 1024 ≈ 386.1, which becomes 386, so the key is "10/501/386".
        int x = (int) ((madrid.longitude + 180) / 360 * n);
        double lat = Math.toRadians(madrid.latitude);
        int y = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
        Tile tile = overlay.tiles.get("10/" + x + "/" + y);
        // The bytes must decode as an image 256 pixels wide.
        Bitmap image = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        assertEquals(256, image.getWidth());
        // The fetched tile is also written to the cache, under the provider, layer, zoom, x and y.
        assertTrue(new java.io.File(WidgetUtils.getCacheDir(context) + "tiles/OpenWeather/temp_new/10/" + x + "/" + y + ".png").isFile());

        // Selecting the first entry removes the overlay again.
        layers.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.mapView.delegate.tileOverlays.isEmpty());
    }

    @Test
    public void aServedTileLeavesItsFileClosed() throws Exception {
        TileProvider tiles = WidgetUtils.getWidgetData(context).weatherManager.provider.createTileLayer(context, WeatherProvider.WeatherLayer.Clouds);
        // The same tile is asked for twice, once to fetch it and once more when its cache file
        // exists.
        tiles.getTile(500, 380, 10);
        tiles.getTile(500, 380, 10);
        String tile = new File(WidgetUtils.getCacheDir(context) + "tiles/OpenWeather/clouds_new/10/500/380.png").getCanonicalPath();
        // Each entry in /proc/self/fd, which exists on Linux, is one of the process's open
        // descriptors. None may resolve to the tile's cache file. If the directory is missing,
        // listFiles returns null and the loop fails.
        for (File open : new File("/proc/self/fd").listFiles())
            assertNotEquals(tile, open.getCanonicalPath());
    }

    @Test
    public void theFullMapMarksTheCitiesWhenTheirWeatherArrives() throws Exception {
        // The forecast answers after the map is ready and has drawn.
        StandIns.start().route("api.openweathermap.org", exchange -> {
            // Each forecast reply is held back about one second.
            LockSupport.parkNanos(1_000_000_000L);
            OpenWeather.handle(exchange);
        });
        ActivityMap activity = Robolectric.buildActivity(ActivityMap.class).setup().get();
        // The map is drawn with no markers first, and Madrid's marker, titled with the name and a
        // newline, appears once the delayed forecast arrives.
        waitFor(() -> activity.map != null && activity.map.delegate.markers.size() == 1);
        assertTrue(titles(activity.map).get(0).startsWith("Madrid\n"));
    }

    @Test
    public void theFullMapMarksEverySavedCityKeepsItsCameraAndItsMapType() throws Exception {
        lisboa = TestPlaces.save("Lisboa", 38.7223, -9.1393);
        // The map type is saved before the screen starts, so the map must come up already using
        // type 3.
        WidgetUtils.getPrefs(context).putInt2("MAP_TYPE", 3);
        ActivityController<ActivityMap> controller = Robolectric.buildActivity(ActivityMap.class).setup();
        ActivityMap activity = controller.get();
        waitFor(() -> activity.map != null);
        assertEquals(3, activity.map.getMapType());
        // Each resume draws the markers anew.
        waitFor(TestPlaces::workersDone);
        // After the workers finish, a pause and resume redraws the markers: one per saved city,
        // and not duplicates.
        controller.pause().resume();
        assertEquals(2, activity.map.delegate.markers.size());
        List<String> titles = titles(activity.map);
        // Natural ordering of the titles puts Lisboa before Madrid.
        titles.sort(null);
        assertTrue(titles.get(0), titles.get(0).startsWith("Lisboa\n"));
        assertTrue(titles.get(1), titles.get(1).startsWith("Madrid\n"));

        // The map-type menu shows the type in use; a choice is applied and kept for the next start.
        activity.findViewById(R.id.fab_map).performClick();
        // The map-type menu opens as a popup window, so its list is found by searching the popup's
        // content view.
        ListView menu = findList(shadowOf((Application) context).getLatestPopupWindow().getContentView());
        // Clicking the item at position 2 sets map type 2 and saves it under MAP_TYPE.
        menu.performItemClick(menu.getChildAt(2), 2, 0);
        assertEquals(2, activity.map.getMapType());
        assertEquals(2, WidgetUtils.getPrefs(context).getInt("MAP_TYPE"));

        // Moving the camera saves its center as latitude and longitude to five decimals joined by
        // "|", and its zoom on its own.
        activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(38.5, -9.0), 6, 0, 0)));
        assertEquals("38.50000|-9.00000", WidgetUtils.getPrefs(context).getString("CAMERA_POS"));
        assertEquals(6f, WidgetUtils.getPrefs(context).getFloat("CAMERA_ZOOM"), 0);
    }
}
