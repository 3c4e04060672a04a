/*
 * Answers a timelines request with one JSON body holding three timelines: the current minute, 120
 * hourly intervals and 15 daily intervals. The timelines start at the current UTC hour and UTC
 * day. Each interval's requested fields come from a WeatherModel for that location and time. Daily
 * values are read at 13:00 UTC, and the minimum and maximum temperatures span the interval's UTC
 * day.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for Tomorrow.io's v4 timelines service (api.tomorrow.io/v4/timelines): the current, 1h and 1d
 * timelines for the requested location and fields, computed by WeatherModel; an unknown key gets the service's
 * error body.
 */
public class TomorrowIo {

    public static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.params(exchange);
        if (!StandInServer.path(exchange).startsWith("/v4/timelines")) {
            StandInServer.reply(exchange, 404, "application/json", "{\"code\":404001,\"type\":\"Not Found\",\"message\":\"The requested resource was not found.\"}");
            return;
        }
        if (!ApiKeys.valid(q.get("apikey"))) {
            StandInServer.reply(exchange, 401, "application/json", "{\"code\":401001,\"type\":\"Invalid Auth\",\"message\":\"The method requires authentication but it was not presented or is invalid.\"}");
            return;
        }
        String[] location = q.get("location").split(",");
        double lat = Double.parseDouble(location[0]), lon = Double.parseDouble(location[1]);
        List<String> fields = Arrays.asList(q.get("fields").split(","));
        long now = System.currentTimeMillis() / 1000;
        long hour = now - now % 3600, day = now - now % 86400;

        // The stub reads only apikey, location and fields, so it always sends all three timelines
        // in metric units whatever timesteps, startTime, endTime or units ask for, unlike
        // Tomorrow.io, which honours these.
        StringBuilder json = new StringBuilder("{\"data\":{\"timelines\":[");
        json.append(timeline("current", new long[]{now - now % 60}, lat, lon, fields, false)).append(',');
        long[] hours = new long[120];
        for (int i = 0; i < hours.length; i++)
            hours[i] = hour + i * 3600L;
        json.append(timeline("1h", hours, lat, lon, fields, false)).append(',');
        long[] days = new long[15];
        for (int i = 0; i < days.length; i++)
            days[i] = day + i * 86400L;
        json.append(timeline("1d", days, lat, lon, fields, true)).append("]}}");
        StandInServer.reply(exchange, 200, "application/json", json.toString());
    }

    private static String timeline(String step, long[] starts, double lat, double lon, List<String> fields, boolean daily) {
        StringBuilder t = new StringBuilder("{\"timestep\":\"" + step + "\",\"intervals\":[");
        for (int i = 0; i < starts.length; i++) {
            if (i > 0)
                t.append(',');
            t.append("{\"startTime\":\"").append(iso(starts[i])).append("\",\"values\":{")
                    .append(values(lat, lon, starts[i], fields, daily)).append("}}");
        }
        return t.append("]}").toString();
    }

    private static String values(double lat, double lon, long time, List<String> fields, boolean daily) {
        WeatherModel w = new WeatherModel(lat, lon, daily ? time + 13 * 3600 : time);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int h = 0; h < 24; h++) {
            double temp = new WeatherModel(lat, lon, time - time % 86400 + h * 3600L).temperature();
            min = Math.min(min, temp);
            max = Math.max(max, temp);
        }
        StringBuilder v = new StringBuilder();
        add(v, fields, "temperature", w.temperature());
        add(v, fields, "temperatureMin", min);
        add(v, fields, "temperatureMax", max);
        add(v, fields, "temperatureApparent", WeatherModel.round(w.temperature() - w.windSpeed() / 3, 1));
        add(v, fields, "dewPoint", w.dewPoint());
        add(v, fields, "humidity", w.humidity());
        add(v, fields, "windSpeed", w.windSpeed());
        add(v, fields, "windDirection", w.windDirection());
        add(v, fields, "windGust", w.windGust());
        add(v, fields, "pressureSurfaceLevel", w.pressure());
        add(v, fields, "precipitationIntensity", w.precipitation());
        add(v, fields, "precipitationProbability", w.precipitationProbability());
        add(v, fields, "precipitationType", w.precipitation() > 0 ? (w.snow() ? 2 : 1) : 0);
        add(v, fields, "sunriseTime", "\"" + iso(w.sunrise()) + "\"");
        add(v, fields, "sunsetTime", "\"" + iso(w.sunset()) + "\"");
        add(v, fields, "visibility", w.visibilityKm());
        add(v, fields, "cloudCover", w.clouds());
        add(v, fields, "weatherCode", code(w));
        add(v, fields, "uvIndex", w.uvIndex());
        add(v, fields, "moonPhase", (int) Math.floor(w.moonAge() * 8 + 0.5) % 8);
        add(v, fields, "uvHealthConcern", (int) Math.min(4, w.uvIndex() / 3));
        return v.toString();
    }

    static int code(WeatherModel w) {
        double rain = w.precipitation();
        if (rain > 0) {
            if (w.snow())
                return rain < 1 ? 5100 : rain < 4 ? 5000 : 5101;
            if (w.clouds() >= 99 && w.windGust() > 10)
                return 8000;
            return rain < 1 ? 4200 : rain < 4 ? 4001 : 4201;
        }
        int c = w.clouds();
        return c < 10 ? 1000 : c < 30 ? 1100 : c < 60 ? 1101 : c < 85 ? 1102 : 1001;
    }

    private static void add(StringBuilder v, List<String> fields, String name, Object value) {
        if (!fields.contains(name))
            return;
        if (v.length() > 0)
            v.append(',');
        v.append('"').append(name).append("\":").append(value);
    }

    static String iso(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(epochSeconds * 1000));
    }
}
