/*
 * Drives the city search screen through Robolectric against the HTTP server started by StandIns.
 * Each test types or submits a query, reads the result radio buttons and adds a pick. Every test
 * gets a fresh activity after TestPlaces.reset. close stops the screen's search timer and then
 * waits for background threads, so no search or save from one test runs into the next. waitUntil
 * is the shared polling helper, also used by CurrentLocationTest: it alternates sleeping with
 * draining the main looper, so results posted to the UI thread arrive.
 */
package es.garlelor.weather;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.NominatimServer;
import stubs.StandInServer;
import stubs.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityCityManager manager;

    @Before
    public void open() throws Exception {
        TestPlaces.reset();
        server = StandIns.start();
        manager = Robolectric.buildActivity(ActivityCityManager.class).setup().get();
    }

    @After
    public void close() throws InterruptedException {
        // The timer may still be pending when a test ends without clicking search, and cancelling
        // it keeps a late query from running during the next test.
        if (manager.searchTimer != null)
            manager.searchTimer.cancel();
        TestPlaces.awaitThreads();
    }

    /**
     * Runs the main looper until the condition holds, letting the screen's timer and threads answer.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep plus a looper idle, so a condition gets about ten
        // seconds. The condition is read again after the loop, so a timeout fails with "timed out"
        // instead of returning quietly.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private List<String> search(String text) throws InterruptedException {
        manager.searchInput.setText(text);
        manager.findViewById(R.id.btn_search).performClick();
        // The progress indicator going away marks the end of the request, whether it ended in
        // matches, the nothing-found line or the error line.
        waitUntil(() -> manager.searchProgress.getVisibility() != View.VISIBLE);
        return shown();
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < manager.resultsGroup.getChildCount(); i++)
            texts.add(((TextView) manager.resultsGroup.getChildAt(i)).getText().toString());
        return texts;
    }

    private void pickAndAdd(int index) {
        ((RadioButton) manager.resultsGroup.getChildAt(index)).setChecked(true);
        // Checking a result must reveal the add button; clicking it while hidden would prove
        // nothing.
        assertEquals(View.VISIBLE, manager.addSelectedButton.getVisibility());
        manager.addSelectedButton.performClick();
    }

    @Test
    public void typingAPlaceListsItsMatchesAndAddingOneSavesItWithItsTimeZone() throws Exception {
        // There is no button click here: the typed text alone starts the search through the
        // screen's timer.
        manager.searchInput.setText("Valen");
        waitUntil(() -> manager.resultsGroup.getChildCount() > 0);
        // Each result reads the name, a newline, then the district and country.
        assertEquals(List.of("Valencia\nValencian Community, Spain", "Valencia\nCarabobo, Venezuela"), shown());

        // Taking the second match checks that the saved place comes from the picked row, with its
        // own district and time zone, rather than from the first row.
        pickAndAdd(1);
        assertEquals(context.getString(R.string.city_was_added), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.isFinishing());
        // The place is written in the background, so the test polls the store instead of reading
        // it right after the click.
        waitUntil(() -> !LocationData.loadAll(context).isEmpty());
        LocationData saved = LocationData.loadAll(context).get(0);
        assertEquals("Carabobo", saved.district);
        assertEquals("America/Caracas", saved.timeZone.getID());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The main screen opened afterwards must show the new city as its first tab and as the
        // shown city, with a temperature ending in the degree sign.
        StartApp.settle(main);
        assertEquals("Valencia", ((TextView) main.cityTabs.getChildAt(0)).getText().toString());
        assertEquals("Valencia", ((TextView) main.findViewById(R.id.c_city_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.c_degree_now)).getText().toString().endsWith("\u00B0"));
    }

    @Test
    public void fewerThanThreeLettersListNothing() throws Exception {
        // Searching a full name first leaves results on screen, so the empty list after two
        // letters shows that a short query clears old results instead of keeping them.
        search("Madrid");
        assertEquals(List.of(), search("Ma"));
    }

    @Test
    public void aSearchWithoutMatchesSaysNothingWasFound() throws Exception {
        assertEquals(List.of(context.getString(R.string.nothing_found)), search("Atlantis"));
    }

    @Test
    public void aServerErrorShowsTheSearchError() throws Exception {
        // Every request to the search host now gets a 500 HTML page; the finally block puts the
        // normal handler back even if the assertion fails.
        server.route(NominatimServer.HOST, exchange -> StandInServer.reply(exchange, 500, "text/html", "<h1>Internal Server Error</h1>"));
        try {
            assertEquals(List.of(context.getString(R.string.city_search_error)), search("Madrid"));
        } finally {
            server.route(NominatimServer.HOST, new NominatimServer());
        }
    }

    @Test
    public void aCityAlreadySavedIsRefused() throws Exception {
        LocationData madrid = TestPlaces.save("Madrid", 40.4167, -3.7033);
        // District and country are set and the place is saved again, so the stored city carries
        // them when the screen compares it with the picked result.
        madrid.district = "Community of Madrid";
        madrid.country = "Spain";
        madrid.save(context);
        search("Madrid");

        pickAndAdd(0);
        assertEquals(context.getString(R.string.city_already_added), ShadowToast.getTextOfLatestToast());
        // Any background save gets time to run and post back before the count, so a count of one
        // shows that no second copy was written.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LocationData.loadAll(context).size());
    }
}
