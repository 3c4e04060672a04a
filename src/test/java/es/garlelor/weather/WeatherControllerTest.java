/*
 * Tests the forecast path through the widget data's getWeather against the local server from
 * StandIns. fetch turns the observer callbacks into a blocking result. Forecast values are
 * compared with WeatherModel, which computes the expected weather from the coordinates and the
 * time. The tests cover which provider is chosen, the memory cache and the provider's stored
 * answers with their refresh interval, error reporting, and unit conversion.
 */
package es.garlelor.weather;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.OpenWeather;
import stubs.Reports;
import stubs.StandInServer;
import stubs.StandIns;
import stubs.WeatherModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void freshApp() throws Exception {
        TestPlaces.reset();
        server = StandIns.start();
        // The list of received reports is static, so it is cleared to keep reports from earlier
        // tests out of the error test.
        Reports.received.clear();
    }

    /**
     * onForecast completes the future and onError completes it with an AssertionError, so get
     * throws ExecutionException on an error and TimeoutException after 30 s.
     */
    static WeatherManager.Forecast fetch(LocationData city) throws Exception {
        CompletableFuture<WeatherManager.Forecast> result = new CompletableFuture<>();
        WidgetUtils.getWidgetData(RuntimeEnvironment.getApplication()).getWeather(city, new WeatherManager.ForecastObserver() {
            @Override
            public void onForecast(WeatherManager.Forecast forecast) {
                result.complete(forecast);
            }

            @Override
            public void onError(String message) {
                result.completeExceptionally(new AssertionError(message));
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    private static void assertComputedFor(LocationData city, WeatherManager.Forecast forecast) {
        WeatherManager.ForecastItem now = forecast.getFirstItem();
        // WeatherModel takes the time in seconds, so the item's milliseconds are divided by 1000.
        WeatherModel expected = new WeatherModel(city.latitude, city.longitude, now.time.getTime() / 1000);
        // The 0.051 tolerance allows for values rounded to one decimal.
        assertEquals(expected.temperature(), now.temperature, 0.051);
        assertEquals(expected.humidity(), now.humidity);
        assertEquals(expected.windSpeed(), now.windSpeed, 0.051);
        assertTrue(now.condition.hasText());
    }

    @Test
    public void aFreshInstallGetsTheForecastFromOpenWeather() throws Exception {
        LocationData lisboa = TestPlaces.save("Lisboa", 38.7223, -9.1393);

        WeatherManager.Forecast forecast = fetch(lisboa);

        assertEquals("OpenWeather", WidgetUtils.getWidgetData(context).weatherManager.provider.name);
        assertComputedFor(lisboa, forecast);
        assertEquals(1 + 8, forecast.dailyItems.size());
        assertEquals(48, forecast.hourlyItems.size());
        assertTrue(forecast.getSecondItem().maxTemperature >= forecast.getSecondItem().minTemperature);
    }

    @Test
    public void tomorrowIoIsUsedWhenChosen() throws Exception {
        // The provider is set before the first getWidgetData call after reset, because the choice
        // is read when the widget data is created.
        WidgetUtils.getPrefs(context).putString2("WEATHER_PROVIDER", "ClimaCell");
        LocationData oslo = TestPlaces.save("Oslo", 59.9139, 10.7522);

        WeatherManager.Forecast forecast = fetch(oslo);

        assertEquals("ClimaCell", WidgetUtils.getWidgetData(context).weatherManager.provider.name);
        assertComputedFor(oslo, forecast);
        assertEquals(1 + 15, forecast.dailyItems.size());
        assertEquals(120, forecast.hourlyItems.size());
    }

    @Test
    public void forecastsAreCachedForTheRefreshInterval() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        server.route("api.openweathermap.org", exchange -> {
            requests.incrementAndGet();
            OpenWeather.handle(exchange);
        });
        try {
            LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
            WeatherManager.Forecast first = fetch(madrid);
            // A second fetch within the interval gives back the very same object from memory
            // without asking the server again.
            assertSame(first, fetch(madrid));
            assertEquals(1, requests.get());

            // A new controller has no memory cache, but the provider's stored answer is still fresh.
            WidgetUtils.widgetData = null;
            WeatherManager.Forecast restored = fetch(madrid);
            // The new controller builds a fresh object from the provider's stored answer, so the
            // values are equal but the instance is different.
            assertNotSame(first, restored);
            assertEquals(first.getFirstItem().temperature, restored.getFirstItem().temperature);
            assertEquals(1, requests.get());

            // Past the refresh interval both caches are stale and the service is asked again.
            WidgetUtils.getPrefs(context).putInt2("WEATHER_REFRESH", 0);
            // The sleep makes sure some time has passed, so an interval of 0 leaves both caches
            // stale.
            Thread.sleep(5);
            fetch(madrid);
            assertEquals(2, requests.get());
        } finally {
            server.route("api.openweathermap.org", OpenWeather::handle);
        }
    }

    @Test
    public void anApiErrorIsReportedAndNothingIsCached() throws Exception {
        // Every OpenWeather request gets a 401 with an error body, so the fetch fails.
        server.route("api.openweathermap.org", exchange -> StandInServer.reply(exchange, 401, "application/json",
                "{\"cod\":401,\"message\":\"Invalid API key.\"}"));
        try {
            LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);
            CompletableFuture<String> error = new CompletableFuture<>();
            WidgetUtils.getWidgetData(context).getWeather(madrid, new WeatherManager.ForecastObserver() {
                @Override
                public void onForecast(WeatherManager.Forecast forecast) {
                    error.complete(null);
                }

                @Override
                public void onError(String message) {
                    error.complete(message);
                }
            });
            assertEquals("Error downloading", error.get(30, TimeUnit.SECONDS));

            // The report is sent on another thread; the test polls for up to about five seconds
            // before reading it.
            for (int i = 0; i < 100 && Reports.received.isEmpty(); i++)
                Thread.sleep(50);
            Map<String, String> report = Reports.received.get(0);
            assertEquals("/s/wapi_error.php", report.get("script"));
            assertTrue(report.get("api").startsWith("owm-key-"));
            assertTrue(report.get("message"), report.get("message").contains("Invalid API key."));
            // After a failure, neither the provider's store nor the memory cache holds a forecast
            // for the city.
            assertNull(WidgetUtils.getWidgetData(context).weatherManager.restoreForecast(madrid.id));
            assertNull(WidgetUtils.getWidgetData(context).weatherCache.get(madrid.id));
        } finally {
            server.route("api.openweathermap.org", OpenWeather::handle);
        }
    }

    @Test
    public void imperialUnitsAreConverted() throws Exception {
        WidgetUtils.getPrefs(context).putString2("UNITS", "imperial");
        LocationData madrid = TestPlaces.save("Madrid", 40.4168, -3.7038);

        WeatherManager.ForecastItem now = fetch(madrid).getFirstItem();

        int celsius = now.temperature.intValue();
        // Integer conversion: 20 °C gives 20 * 9 / 5 + 32 = 68 °F.
        assertEquals(celsius * 9 / 5 + 32, (int) now.getTemperatureValue(1));
        assertEquals(celsius * 9 / 5 + 32 + "\u00B0", now.getTemperatureText(1, true));
        assertTrue(now.getWindSpeedText(context).endsWith(context.getString(R.string.mph)));
        // Wind speed times 3.6 and 0.621371192 gives mph, so 5 becomes 18 km/h and then about
        // 11.18, shown with no decimals as "11" followed by the mph string.
        assertEquals(String.format(java.util.Locale.US, "%1.0f %s", now.windSpeed * 3.6 * 0.621371192, context.getString(R.string.mph)), now.getWindSpeedText(context));
    }
}
