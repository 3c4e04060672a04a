/*
 * Robolectric tests of how the main screen starts: each saved city becomes one tab in cityTabs,
 * and with no city the noConnection text shows the no-cities message. Each test starts from
 * TestPlaces.reset(), and teardown waits for the screen's threads so that none of them writes into
 * the next test.
 */
package es.garlelor.weather;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
    }

    @After
    public void letTheScreenFinish() throws InterruptedException {
        TestPlaces.awaitThreads();
    }

    @Test
    public void startsWithATabPerSavedCity() {
        TestPlaces.save("Madrid", 40.4168, -3.7038);
        TestPlaces.save("Lisboa", 38.7223, -9.1393);

        // setup() runs create, start and resume, so the tabs are built by the time get() returns.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < activity.cityTabs.getChildCount(); i++)
            tabs.add(((TextView) activity.cityTabs.getChildAt(i)).getText().toString());
        // A null comparator sorts by natural String order, so the check does not depend on the
        // order in which the tabs were added.
        tabs.sort(null);
        assertEquals(List.of("Lisboa", "Madrid"), tabs);
    }

    @Test
    public void showsTheEmptyStateWithoutCities() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        assertEquals(0, activity.cityTabs.getChildCount());
        // With no city, the noConnection view serves as the empty-state label, so both its
        // visibility and its text are checked.
        assertEquals(android.view.View.VISIBLE, activity.noConnection.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_cities), activity.noConnection.getText().toString());
    }
}
