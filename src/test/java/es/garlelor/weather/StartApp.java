package es.garlelor.weather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs ActivityMain in Robolectric as a phone would, with the location permission granted, a device
 * location set (-Dlat, -Dlon) and the stand-in servers of stubs/ answering the app's HTTP; prints the texts the
 * screen shows and writes a PNG of it (-Dpng, default target/start.png); then opens the mini-map from the MAP
 * control with a weather layer, and ActivityMap, and prints their markers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Lets the start run as a plain program; the exit code is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandIns.start();
        TestPlaces.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        // Only fine and coarse location are granted, not background location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Without -Dlat or -Dlon the defaults are used; a value that is not a number makes
        // parseDouble throw.
        here.setLatitude(Double.parseDouble(System.getProperty("lat", "40.4168")));
        here.setLongitude(Double.parseDouble(System.getProperty("lon", "-3.7038")));
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider returns the same fix, whichever one the app asks for.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            shadowOf(locationManager).setLastKnownLocation(provider, here);

        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        settle(activity);

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The whole screen as if scrolled through: the window above the scroller, then all of its content.
        View scroller = activity.findViewById(R.id.main_scroller);
        View content = ((ViewGroup) scroller).getChildAt(0);
        int[] at = new int[2];
        scroller.getLocationInWindow(at);
        // The full height of the content, not only its visible part: a scroller at y 200 with 3000
        // px of content gives a 3200 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), at[1] + Math.max(content.getHeight(), scroller.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Areas the views leave transparent come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // Only the band above the scroller comes from the window; the scroller's part is drawn
        // next from its content, at full length.
        canvas.clipRect(0, 0, root.getWidth(), at[1]);
        root.draw(canvas);
        canvas.restore();
        canvas.translate(at[0], at[1]);
        content.draw(canvas);
        String png = System.getProperty("png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);

        // The MAP control's mini-map with the first weather layer, then the full map of the saved cities.
        activity.findViewById(R.id.c_map_button_container).performClick();
        ((Spinner) activity.findViewById(R.id.c_map_layer_spinner)).setSelection(1);
        // Markers and tiles are added by worker threads, so they are counted only after those have
        // ended.
        TestPlaces.awaitThreads();
        GoogleMap.Delegate mini = activity.mapView.delegate;
        System.out.println("Mini-map: " + mini.markers.size() + " markers; layer " + ((Spinner) activity.findViewById(R.id.c_map_layer_spinner)).getSelectedItem()
                + ": " + (mini.tileOverlays.isEmpty() ? 0 : mini.tileOverlays.get(0).tiles.size()) + " tiles");
        ActivityMap map = Robolectric.buildActivity(ActivityMap.class).setup().get();
        TestPlaces.awaitThreads();
        for (GoogleMap.MarkerDelegate marker : map.map.delegate.markers)
            System.out.println("Map marker: " + marker.getTitle().replace('\n', ' '));
    }

    /**
     * Lets the screen's background work finish: runs the main looper until the progress bar is gone
     * and the screen's worker threads (the air quality and sensor cards among them) have ended.
     */
    static void settle(ActivityMain activity) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s; after that the screen is used as it is.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // At least six rounds run, so work that starts after the first idle is waited for;
            // "Thread-" is the name Java gives threads started without one.
            if (activity.progress.getVisibility() != View.VISIBLE && i > 5
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")))
                break;
            Thread.sleep(100);
        }
        // One more idle runs whatever the last threads posted before they ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void printTexts(View view) {
        // A hidden view's children are skipped too, and empty texts are not printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
