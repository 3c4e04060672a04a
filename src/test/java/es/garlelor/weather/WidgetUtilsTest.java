/*
 * Robolectric tests of WidgetUtils' per-city alert lists, its premium flag and refresh interval,
 * and ErrorCodes' number mappings. Each test runs after TestPlaces.reset() in @Before, and the
 * first assertions depend on that starting state, such as isPremium being false.
 */
package es.garlelor.weather;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ErrorCodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
    }

    @Test
    public void eachAlertLevelReadsTheListItWrites() {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        // Each level's list key sits at index level - 1: level 1 is checked in
        // SEVERE_CONDITIONS_LIST and level 4 in AQI_ALERTS_LIST.
        String[] lists = {"SEVERE_CONDITIONS_LIST", "FORTHCOMING_RAIN", "OFFICIAL_ALERTS_LIST", "AQI_ALERTS_LIST"};
        for (int level = 1; level <= 4; level++) {
            // A value of 1 adds the city to the level's list and 0 removes it, so hasAlert must be
            // false again before the loop moves to the next level.
            WidgetUtils.updateAlertList(context, level, 1, madrid);
            assertTrue("level " + level, WidgetUtils.hasAlert(context, level, madrid));
            assertEquals(1, WidgetUtils.getPrefs(context).getStringList(lists[level - 1]).size());
            WidgetUtils.updateAlertList(context, level, 0, madrid);
            assertFalse("level " + level, WidgetUtils.hasAlert(context, level, madrid));
        }
    }

    @Test
    public void subscribingTwiceKeepsOneEntryAndRemovalKeepsOtherCities() {
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
        LocationData lisboa = TestPlaces.save("Lisboa", 38.7223, -9.1393);
        // Madrid is subscribed twice and Lisboa once, and the list ends with two entries, so a
        // repeated subscription adds nothing.
        WidgetUtils.updateAlertList(context, 3, 1, madrid);
        WidgetUtils.updateAlertList(context, 3, 1, madrid);
        WidgetUtils.updateAlertList(context, 3, 1, lisboa);
        assertEquals(2, WidgetUtils.getPrefs(context).getStringList("OFFICIAL_ALERTS_LIST").size());

        WidgetUtils.updateAlertList(context, 3, 0, madrid);
        assertFalse(WidgetUtils.hasAlert(context, 3, madrid));
        assertTrue(WidgetUtils.hasAlert(context, 3, lisboa));
    }

    @Test
    public void premiumNeedsEitherPlusSubscription() {
        assertFalse(WidgetUtils.isPremium(context));
        assertEquals(120, WidgetUtils.getRefreshMinutes(context));
        WidgetUtils.getPrefs(context).putInt2("weather_plus_yearly", 1);
        assertTrue(WidgetUtils.isPremium(context));
        assertEquals(0, WidgetUtils.getRefreshMinutes(context));
        // The yearly flag is cleared first, so the next isPremium check passes on weather_plus
        // alone.
        WidgetUtils.getPrefs(context).putInt2("weather_plus_yearly", 0);
        WidgetUtils.getPrefs(context).putInt2("weather_plus", 1);
        assertTrue(WidgetUtils.isPremium(context));
    }

    @Test
    public void errorCodesMapCodesToTheirCases() {
        assertEquals(0, ErrorCodes.ordinal(1));
        assertEquals(2, ErrorCodes.toIndex(3));
        // Codes 1 to 5 give slots 0, 2, 1, 3, 4, so codes 2 and 3 swap, and the unknown code 9
        // gives -1.
        int[] slots = {ErrorCodes.toSlot(1), ErrorCodes.toSlot(2), ErrorCodes.toSlot(3), ErrorCodes.toSlot(4), ErrorCodes.toSlot(5), ErrorCodes.toSlot(9)};
        org.junit.Assert.assertArrayEquals(new int[]{0, 2, 1, 3, 4, -1}, slots);
    }
}
