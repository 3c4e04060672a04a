/*
 * Tests how LocationData stores and finds places, keeps the current location apart from saved
 * ones, turns search answers into places and names wind directions. Each test starts from
 * TestPlaces.reset, so the counts from loadAll cover only the places that test saves.
 */
package es.garlelor.weather;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
    }

    @Test
    public void savedPlacesLoadBackAndAreFoundById() {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        madrid.timeZone = TimeZone.getTimeZone("Europe/Madrid");
        // Saving again after setting the time zone stores it, so the reload checks that the zone
        // survives the round trip with its ID.
        madrid.save(context);
        LocationData lisboa = TestPlaces.save("Lisboa", 38.7223, -9.1393);

        assertEquals(2, LocationData.loadAll(context).size());
        LocationData found = LocationData.findById(context, madrid.id);
        assertEquals("Madrid", found.name);
        assertEquals(-3.7038, found.longitude, 1e-9);
        assertEquals("Europe/Madrid", found.timeZone.getID());
        assertEquals("Lisboa", LocationData.findById(context, lisboa.id).name);
        // An id that was never saved gives null rather than an exception.
        assertNull(LocationData.findById(context, "loc-unknown"));
    }

    @Test
    public void theCurrentLocationIsKeptApartFromSavedPlaces() {
        TestPlaces.save("Madrid", 40.4168, -3.7038);
        LocationData here = new LocationData();
        here.id = "current";
        here.name = "Getafe";
        here.latitude = 40.3;
        here.save(context);

        // loadAll leaves out the place with id "current", yet findById still returns it.
        assertEquals(1, LocationData.loadAll(context).size());
        LocationData current = LocationData.findById(context, "current");
        assertTrue(current.isCurrent());
        assertEquals("Getafe", current.name);
    }

    @Test
    public void beforeAnyFixTheCurrentLocationComesFromTheLastCoordinates() {
        // The last coordinates are kept as strings that loadCurrent parses, so "41.38790" reads
        // back as 41.3879.
        WidgetUtils.getPrefs(context).putString2("LAST_LAT", "41.38790");
        WidgetUtils.getPrefs(context).putString2("LAST_LON", "2.16992");

        LocationData current = LocationData.loadCurrent(context);
        assertTrue(current.isCurrent());
        assertEquals(41.3879, current.latitude, 1e-9);
        assertEquals(2.16992, current.longitude, 1e-9);
    }

    @Test
    public void savingAgainReplacesThePlace() {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        madrid.name = "Madrid centro";
        // Saving under the same id overwrites the place instead of adding a second one.
        madrid.save(context);

        assertEquals(1, LocationData.loadAll(context).size());
        assertEquals("Madrid centro", LocationData.loadAll(context).get(0).name);
    }

    @Test
    public void searchAnswersWithoutCoordinatesAreDroppedAndOnesWithoutATownTakeTheirDisplayName() throws Exception {
        // An answer without lat and lon gives null, not a place at the origin.
        assertNull(LocationData.fromJson(new JSONObject("{\"display_name\":\"Nowhere\"}")));
        LocationData hamlet = LocationData.fromJson(new JSONObject("{\"lat\":\"42.1\",\"lon\":\"3.2\","
                + "\"display_name\":\"Els Vilars, Girona, Spain\",\"address\":{\"hamlet\":\"Els Vilars\",\"country\":\"Spain\"}}"));
        // "Els Vilars" is both the hamlet in the address and the first part of the display name.
        // The district comes back as an empty string, not null, and the longitude is parsed from
        // the string "3.2".
        assertEquals("Els Vilars", hamlet.name);
        assertEquals("", hamlet.district);
        assertEquals(3.2, hamlet.longitude, 1e-9);
    }

    @Test
    public void windDirectionsRoundToTheNearestOfSixteen() {
        // Sixteen points split the circle into 22.5 degree steps. 20 is nearest 22.5, giving NNE,
        // and 355 lies within 11.25 of 360, so it wraps round to N.
        assertEquals("N", LocationData.getWindDirectionText(context, 0));
        assertEquals("NNE", LocationData.getWindDirectionText(context, 20));
        assertEquals("W", LocationData.getWindDirectionText(context, 270));
        assertEquals("N", LocationData.getWindDirectionText(context, 355));
    }
}
