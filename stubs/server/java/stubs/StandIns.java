package stubs;

import java.io.IOException;

/**
 * Starts the loopback server with every stand-in web service registered under the host its URL names.
 */
public class StandIns {

    public static StandInServer start() throws IOException {
        return StandInServer.start()
                .route(NominatimServer.HOST, new NominatimServer())
                .route(LandmarkServer.HOST, new LandmarkServer())
                .route("api.tomorrow.io", TomorrowIo::handle)
                .route("api.openweathermap.org", OpenWeather::handle)
                .route("reports.weatherapp.example", Reports::handle)
                .route(Waqi.HOST, Waqi::handle)
                .route(SensorCommunity.HOST, SensorCommunity::handle)
                .route("api.example", AppApi::handle);
    }
}
