/*
 * Robolectric tests of the two air quality cards on the main screen: the AQI card fed from WAQI
 * and the sensor card fed from sensor.community, both answered by the local server that
 * StandIns.start() runs. Expected values are recomputed with the same helpers that server uses
 * (Waqi, SensorCommunity, GeoTable), at the fetch time the app recorded, so the card texts can be
 * compared exactly. Each test saves Madrid and opens the screen through start(). Tests that
 * reroute a host restore its default handler in a finally block, so a failure cannot leave later
 * tests with broken answers.
 */
package es.garlelor.weather;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Locale;

import app.billing.PollutionIndexInfo;
import app.core.AirQualityClient;
import stubs.AirModel;
import stubs.GeoTable;
import stubs.SensorCommunity;
import stubs.StandInServer;
import stubs.StandIns;
import stubs.Waqi;

import static es.garlelor.weather.TestPlaces.waitFor;
import static es.garlelor.weather.TestPlaces.workersDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AirQualityTest {

    /**
     * The Robolectric application, used to read strings and colours from the same resources the
     * app uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LocationData madrid;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        // The server is kept so that tests can reroute a host with server.route.
        server = StandIns.start();
        madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
    }

    @After
    public void drainWorkers() throws InterruptedException {
        // Waiting here means no worker from this test is still running when the next test resets
        // the saved places.
        waitFor(TestPlaces::workersDone);
    }

    /** Starts the main screen on Madrid and lets every worker thread of the screen end. */
    private ActivityMain start() throws InterruptedException {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The cards are filled only after the loads end, so waiting for currentCity alone could
        // read them while they are still empty; workersDone() covers those loads.
        waitFor(() -> activity.currentCity != null && activity.currentCity.id.equals(madrid.id) && workersDone());
        return activity;
    }

    /** The card (layout root) that holds the view. */
    private static View card(ActivityMain activity, int id) {
        View view = activity.findViewById(id);
        // Climbs from the view to the direct child of city_extra_info_container, which is the card
        // root. The result is null only when the id is not found at all.
        while (view != null && view.getParent() != activity.findViewById(R.id.city_extra_info_container))
            view = (View) view.getParent();
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aqiCardShowsTheNearestStationsIndexLevelAndTheStationsAround() throws Exception {
        ActivityMain activity = start();
        View card = card(activity, R.id.c_aqi_index);
        assertEquals(View.VISIBLE, card.getVisibility());

        // Waqi.aqi takes a time in seconds. Passing the app's own fetch time makes the expected
        // index the one the server answered with at that moment.
        long fetched = activity.airQualityClient.getLastUpdated(madrid.id).getTime() / 1000;
        int aqi = Waqi.aqi(Waqi.nearest(madrid.latitude, madrid.longitude), fetched);
        // The level comes from toAqiLevel. Both the condition text and the background colour are
        // then checked against the resource each map gives for that level.
        AirQualityClient.AqiLevel level = AirQualityClient.toAqiLevel(aqi);
        assertEquals(String.valueOf(aqi), text(card, R.id.c_aqi_index));
        assertEquals(context.getString(PollutionIndexInfo.TEXT_MAP.get(level)), text(card, R.id.c_aqi_condition));
        assertEquals(context.getColor(PollutionIndexInfo.COLOR_MAP.get(level)),
                ((ColorDrawable) card.findViewById(R.id.c_aqi_index_container).getBackground()).getColor());

        // The stations, nearest first, each with the stand-in's index for it.
        List<AirQualityClient.AqiStation> stations = activity.aqiStations;
        List<AirModel.Site> around = Waqi.stations(madrid.latitude, madrid.longitude);
        ViewGroup rows = card.findViewById(R.id.aqi_stations);
        // The station list has two column groups: child 0 holds the name labels and child 1 the
        // index cells, whose first child is the number text.
        ViewGroup names = (ViewGroup) rows.getChildAt(0), indexes = (ViewGroup) rows.getChildAt(1);
        // Requiring at least five stations makes the loop below check several rows, not only the
        // nearest one.
        assertTrue(stations.size() >= 5);
        assertEquals(stations.size(), names.getChildCount());
        assertEquals(Waqi.name(Waqi.nearest(madrid.latitude, madrid.longitude)), stations.get(0).stationName);
        for (int i = 0; i < stations.size(); i++) {
            AirQualityClient.AqiStation station = stations.get(i);
            // Matches each shown station to the server's site by id. get() fails the test if the
            // app shows a station the server never listed.
            AirModel.Site site = around.stream().filter(s -> s.id == station.stationId).findFirst().get();
            assertEquals(Waqi.aqi(site, fetched), station.aqiValue);
            // station.distance is in metres and is compared in km with a 0.05 km tolerance; for
            // example, an expected 2.40 km accepts anything from 2.35 to 2.45.
            assertEquals(GeoTable.distanceKm(madrid.latitude, madrid.longitude, site.lat, site.lon), station.distance / 1000, 0.05);
            // Distances must never decrease down the list; equal distances are allowed.
            assertTrue(i == 0 || station.distance >= stations.get(i - 1).distance);
            // The label is the name followed by the distance to one decimal, for example "Name
            // (2.4 km)", in the default locale so the decimal separator matches.
            assertEquals(String.format(Locale.getDefault(), "%s (%1.1f km)", station.stationName, station.distance / 1000),
                    ((TextView) names.getChildAt(i)).getText().toString());
            assertEquals(String.valueOf(station.aqiValue), ((TextView) ((ViewGroup) indexes.getChildAt(i)).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void anErrorAnswerOrANonNumericIndexLeavesTheAqiCardHidden() throws Exception {
        try {
            // The reply is HTTP 200 but has an error status. The card must stay GONE, and
            // aqiStations stays null, so an error answer yields no station list.
            server.route(Waqi.HOST, exchange -> StandInServer.reply(exchange, 200, "application/json",
                    "{\"status\":\"error\",\"data\":\"Over quota\"}"));
            ActivityMain activity = start();
            assertEquals(View.GONE, card(activity, R.id.c_aqi_index).getVisibility());
            assertNull(activity.aqiStations);

            // WAQI gives "-" for a station without a current index; the stations still come.
            server.route(Waqi.HOST, exchange -> {
                // Only feed requests get the "-" index. Every other request goes to the normal
                // handler, which is why the station list is still built.
                if (StandInServer.path(exchange).contains("/feed/"))
                    StandInServer.reply(exchange, 200, "application/json", "{\"status\":\"ok\",\"data\":{\"aqi\":\"-\","
                            + "\"idx\":1,\"city\":{\"geo\":[40.42,-3.70],\"name\":\"Madrid\"},\"dominentpol\":\"\"}}");
                else
                    Waqi.handle(exchange);
            });
            // A new activity is started so that it loads through the new route.
            activity = start();
            assertEquals(View.GONE, card(activity, R.id.c_aqi_index).getVisibility());
            assertNotNull(activity.aqiStations);
            assertTrue(activity.aqiStations.size() >= 5);
        } finally {
            // Restores the normal WAQI handler even if an assertion above failed.
            server.route(Waqi.HOST, Waqi::handle);
        }
    }

    @Test
    public void sensorCardShowsTheNearestSensorsLatestPm25AndPm10() throws Exception {
        ActivityMain activity = start();
        View card = card(activity, R.id.c_sc_pm25);
        assertEquals(View.VISIBLE, card.getVisibility());

        List<AirModel.Site> sensors = new ArrayList<>();
        // Only particulate sensors are kept, since the card shows PM readings.
        for (AirModel.Site sensor : SensorCommunity.sensors(madrid.latitude, madrid.longitude, 1))
            if (SensorCommunity.isParticulate(sensor))
                sensors.add(sensor);
        // The nearest particulate sensor by GeoTable distance is expected to be first in
        // sensorMeasurements.
        AirModel.Site nearest = sensors.stream().min((a, b) -> Double.compare(
                GeoTable.distanceKm(madrid.latitude, madrid.longitude, a.lat, a.lon),
                GeoTable.distanceKm(madrid.latitude, madrid.longitude, b.lat, b.lon))).get();
        // Each sensor sent two records; the later one stands.
        assertEquals(sensors.size(), activity.sensorMeasurements.size());
        // SensorDataDisplay shows element 0, so the first measurement is the one on the card.
        SensorDataProvider.Measurement shown = activity.sensorMeasurements.get(0);
        assertEquals(nearest.lat, shown.location.latitude, 0);
        assertEquals(nearest.lon, shown.location.longitude, 0);
        // Timestamps are compared in whole seconds. Every measurement must carry the same second
        // as the one shown.
        long sent = shown.timestamp.getTime() / 1000;
        for (SensorDataProvider.Measurement other : activity.sensorMeasurements)
            assertEquals(sent, other.timestamp.getTime() / 1000);
        String unit = context.getString(R.string.mgm3);
        // "%1.0f" rounds the reading to a whole number, so 12.6 gives "13" followed by the mgm3
        // unit string.
        assertEquals(String.format(Locale.getDefault(), "%1.0f %s", SensorCommunity.pm25(nearest, sent), unit), text(card, R.id.c_sc_pm25));
        assertEquals(String.format(Locale.getDefault(), "%1.0f %s", SensorCommunity.pm10(nearest, sent), unit), text(card, R.id.c_sc_pm10));
        // The run log the debug screen shows.
        assertTrue(WidgetUtils.getPrefs(context).getString("RUNLOG_SC").contains("PM2.5: "));
    }

    @Test
    public void aSecondStartWithinTheCacheTimeShowsTheStoredAnswersWhileTheServicesFail() throws Exception {
        // The first start loads live answers, which the app keeps.
        ActivityMain first = start();
        String index = text(card(first, R.id.c_aqi_index), R.id.c_aqi_index);
        String pm25 = text(card(first, R.id.c_sc_pm25), R.id.c_sc_pm25);
        try {
            for (String host : new String[]{Waqi.HOST, SensorCommunity.HOST})
                server.route(host, exchange -> StandInServer.reply(exchange, 500, "text/plain", "down"));
            ActivityMain second = start();
            assertEquals(View.VISIBLE, card(second, R.id.c_aqi_index).getVisibility());
            assertEquals(index, text(card(second, R.id.c_aqi_index), R.id.c_aqi_index));
            // The stored station list must keep the same number of stations as the live one.
            assertEquals(first.aqiStations.size(), second.aqiStations.size());
            assertEquals(View.VISIBLE, card(second, R.id.c_sc_pm25).getVisibility());
            assertEquals(pm25, text(card(second, R.id.c_sc_pm25), R.id.c_sc_pm25));
        } finally {
            // Both hosts get their normal handlers back whether or not the checks passed.
            server.route(Waqi.HOST, Waqi::handle);
            server.route(SensorCommunity.HOST, SensorCommunity::handle);
        }
    }

    @Test
    public void withTheirSettingsAt0NeitherCardIsThere() throws Exception {
        // Both settings at 0 must keep the cards out of the layout entirely, not just hidden, and
        // must leave both data lists unloaded.
        WidgetUtils.getPrefs(context).putInt2("ENABLE_AQI", 0);
        WidgetUtils.getPrefs(context).putInt2("ENABLE_SENSOR_COMMUNITY", 0);
        ActivityMain activity = start();
        // The remove-city button being present shows the city screen itself was built, so the
        // nulls below come from the settings and not from an empty screen.
        assertNotNull(activity.findViewById(R.id.btn_remove_city));
        assertNull(activity.findViewById(R.id.c_aqi_index));
        assertNull(activity.findViewById(R.id.c_sc_pm25));
        assertNull(activity.aqiStations);
        assertNull(activity.sensorMeasurements);
    }

    @Test
    public void theAirQualityScreenShowsItsTitle() {
        // The title is the first child of the first child of the content view.
        ActivityAQI screen = Robolectric.buildActivity(ActivityAQI.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(context.getString(R.string.aqi_title),
                ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
