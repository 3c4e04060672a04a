/*
 * Checks how the main screen and the weather controller treat the device's current location. Fixes
 * are injected into Robolectric's LocationManager shadow while both location permissions are
 * granted. One test follows the current place from the fix to its tab, name, landmark and stored
 * last coordinates. The other moves the fix far away and checks that weather and names cached for
 * the id "current" are dropped.
 */
package es.garlelor.weather;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.Settings;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() throws Exception {
        TestPlaces.reset();
        StandIns.start();
        // Both permissions are granted before any activity is built, so the screen can read the
        // fix as soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void awaitThreads() throws InterruptedException {
        TestPlaces.awaitThreads();
    }

    private void fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is set on every provider, so whichever provider the app reads returns it.
        for (String provider : locationManager.getAllProviders())
            shadowOf(locationManager).setLastKnownLocation(provider, here);
    }

    @Test
    public void aFixNamesTheCurrentLocationFirstWithItsLandmark() throws Exception {
        // One saved city besides the fix makes two tabs, and the current place is expected first.
        TestPlaces.save("Lisboa", 38.7223, -9.1393);
        fix(41.3900, 2.1700);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        CityManagerTest.waitUntil(() -> main.findViewById(R.id.c_city_landmark) != null
                && "Montjuïc".contentEquals(((TextView) main.findViewById(R.id.c_city_landmark)).getText()));

        assertEquals(2, main.cityTabs.getChildCount());
        assertEquals("Barcelona", ((TextView) main.cityTabs.getChildAt(0)).getText().toString());
        assertEquals("Barcelona", ((TextView) main.findViewById(R.id.c_city_name)).getText().toString());
        assertEquals("current", main.currentCity.id);
        // The last coordinates are stored as text with five decimals, so 41.39 becomes "41.39000"
        // and 2.17 becomes "2.17000".
        assertEquals("41.39000", WidgetUtils.getPrefs(context).getString("LAST_LAT"));
        assertEquals("2.17000", WidgetUtils.getPrefs(context).getString("LAST_LON"));

        // Back from a saved city, whose screen hides the landmark line, the line shows again.
        main.cityTabs.getChildAt(1).performClick();
        CityManagerTest.waitUntil(() -> main.findViewById(R.id.c_city_landmark).getVisibility() == View.GONE);
        TextView landmark = main.findViewById(R.id.c_city_landmark);
        // Clearing the text makes the final wait prove that the landmark was filled in again on
        // returning, not left over from the first visit.
        landmark.setText("");
        main.cityTabs.getChildAt(0).performClick();
        CityManagerTest.waitUntil(() -> landmark.getVisibility() == View.VISIBLE && "Montjuïc".contentEquals(landmark.getText()));
    }

    @Test
    public void aMoveOfMoreThanTenKilometresClearsTheCachedWeatherAndName() throws Exception {
        WeatherController controller = WidgetUtils.getWidgetData(context);
        fix(40.4168, -3.7038);
        controller.updateCurrentLocation();
        // Fetching first puts weather in the cache and in the provider's settings, so the later
        // assertions show that the move cleared them.
        WeatherControllerTest.fetch(controller.currentCity);
        WeatherProvider provider = controller.weatherManager.provider;
        Settings prefs = WidgetUtils.getPrefs(context);
        prefs.putString2("CITY_LOCALIZED_NAME-current", "Madrid");
        assertNotNull(controller.weatherCache.get("current"));

        // Madrid and Barcelona lie hundreds of kilometres apart, well past the distance in the
        // test's name.
        fix(41.3900, 2.1700);
        controller.updateCurrentLocation();

        assertEquals("Barcelona", controller.currentCity.name);
        assertNull(controller.weatherCache.get("current"));
        // The provider's stored weather is keyed by provider name and place id. After the move the
        // object reads back as an empty string and the stamp as zero.
        assertEquals("", provider.settings.getString("WEATHER_OBJECT-" + provider.name + "-current"));
        assertEquals(0L, provider.settings.getLong("WEATHER_STAMP-" + provider.name + "-current"));
        assertEquals("", prefs.getString("CITY_LOCALIZED_NAME-current"));
    }
}
