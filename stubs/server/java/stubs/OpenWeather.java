package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for OpenWeather's One Call API 3.0 (api.openweathermap.org/data/3.0/onecall): current, 48 hourly and
 * 8 daily entries and the alerts for the requested place, computed by WeatherModel, in metric units; an unknown
 * appid gets the service's 401 body.
 */
public class OpenWeather {

    public static void handle(HttpExchange exchange) throws IOException {
        // units, lang and exclude are ignored here: values are always metric, nothing is left out
        // and no minutely block is sent, whereas the service gives Kelvin when no units are named
        // and drops the blocks that exclude names.
        Map<String, String> q = StandInServer.params(exchange);
        if (!StandInServer.path(exchange).startsWith("/data/3.0/onecall")) {
            StandInServer.reply(exchange, 404, "application/json", "{\"cod\":\"404\",\"message\":\"Internal error\"}");
            return;
        }
        if (!ApiKeys.valid(q.get("appid"))) {
            StandInServer.reply(exchange, 401, "application/json", "{\"cod\":401,\"message\":\"Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.\"}");
            return;
        }
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        long now = System.currentTimeMillis() / 1000;
        long hour = now - now % 3600, day = now - now % 86400;

        // timezone is always UTC with offset 0 in this stub, whereas the service gives the
        // location's own time zone and offset.
        StringBuilder json = new StringBuilder(String.format(Locale.US,
                "{\"lat\":%.4f,\"lon\":%.4f,\"timezone\":\"UTC\",\"timezone_offset\":0,\"current\":", lat, lon));
        json.append(entry(new WeatherModel(lat, lon, now), false)).append(",\"hourly\":[");
        for (int i = 0; i < 48; i++)
            json.append(i > 0 ? "," : "").append(entry(new WeatherModel(lat, lon, hour + i * 3600L), true));
        json.append("],\"daily\":[");
        StringBuilder alerts = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            long start = day + i * 86400L;
            WeatherModel noon = new WeatherModel(lat, lon, start + 12 * 3600);
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, gust = 0;
            for (int h = 0; h < 24; h++) {
                WeatherModel w = new WeatherModel(lat, lon, start + h * 3600L);
                min = Math.min(min, w.temperature());
                max = Math.max(max, w.temperature());
                gust = Math.max(gust, w.windGust());
            }
            json.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"dt\":%d,\"sunrise\":%d,\"sunset\":%d,\"moon_phase\":%.2f,\"temp\":{\"day\":%.1f,\"min\":%.1f,\"max\":%.1f,\"night\":%.1f,\"eve\":%.1f,\"morn\":%.1f},"
                            + "\"feels_like\":{\"day\":%.1f,\"night\":%.1f,\"eve\":%.1f,\"morn\":%.1f},\"pressure\":%d,\"humidity\":%d,\"dew_point\":%.1f,"
                            + "\"wind_speed\":%.1f,\"wind_deg\":%d,\"wind_gust\":%.1f,\"weather\":[%s],\"clouds\":%d,\"pop\":%.2f,%s\"uvi\":%.1f}",
                    start + 12 * 3600, noon.sunrise(), noon.sunset(), noon.moonAge(), noon.temperature(), min, max,
                    new WeatherModel(lat, lon, start + 23 * 3600).temperature(), new WeatherModel(lat, lon, start + 18 * 3600).temperature(),
                    new WeatherModel(lat, lon, start + 6 * 3600).temperature(), feels(noon), feels(new WeatherModel(lat, lon, start + 23 * 3600)),
                    feels(new WeatherModel(lat, lon, start + 18 * 3600)), feels(new WeatherModel(lat, lon, start + 6 * 3600)),
                    noon.pressure(), noon.humidity(), noon.dewPoint(), noon.windSpeed(), noon.windDirection(), noon.windGust(),
                    condition(noon), noon.clouds(), noon.precipitationProbability() / 100.0, volume(noon, 24), noon.uvIndex()));
            // Alerts here come only from these heat and gust thresholds, with a fixed 09:00 to
            // 21:00 UTC span, whereas the service passes on alerts issued by national warning
            // agencies.
            if (max >= 32)
                alert(alerts, "Heat advisory", start, String.format(Locale.US, "Temperatures up to %.0f C are expected.", max));
            if (gust >= 13)
                alert(alerts, "Wind advisory", start, String.format(Locale.US, "Gusts up to %.0f m/s are expected.", gust));
        }
        json.append("],\"alerts\":[").append(alerts).append("]}");
        StandInServer.reply(exchange, 200, "application/json", json.toString());
    }

    private static String entry(WeatherModel w, boolean hourly) {
        return String.format(Locale.US,
                "{\"dt\":%d,%s%s%s\"temp\":%.1f,\"feels_like\":%.1f,\"pressure\":%d,\"humidity\":%d,\"dew_point\":%.1f,\"uvi\":%.1f,"
                        + "\"clouds\":%d,\"visibility\":%d,\"wind_speed\":%.1f,\"wind_deg\":%d,\"wind_gust\":%.1f,\"weather\":[%s]}",
                w.time, hourly ? "" : String.format(Locale.US, "\"sunrise\":%d,\"sunset\":%d,", w.sunrise(), w.sunset()),
                hourly ? String.format(Locale.US, "\"pop\":%.2f,", w.precipitationProbability() / 100.0) : "", volume(w, 1),
                w.temperature(), feels(w), w.pressure(), w.humidity(), w.dewPoint(), w.uvIndex(), w.clouds(),
                w.visibilityKm() * 1000, w.windSpeed(), w.windDirection(), w.windGust(), condition(w));
    }

    private static double feels(WeatherModel w) {
        return WeatherModel.round(w.temperature() - w.windSpeed() / 3, 1);
    }

    /**
     * The "rain" or "snow" member for a period of so many hours, with a trailing comma, or "" when dry.
     */
    private static String volume(WeatherModel w, int hours) {
        if (w.precipitation() <= 0)
            return "";
        String amount = String.format(Locale.US, "%.2f", w.precipitation() * (hours == 1 ? 1 : 6));
        return "\"" + (w.snow() ? "snow" : "rain") + "\":" + (hours == 1 ? "{\"1h\":" + amount + "}" : amount) + ",";
    }

    private static String condition(WeatherModel w) {
        int id, c = w.clouds();
        double rain = w.precipitation();
        String main, description;
        if (rain > 0 && w.snow()) {
            id = rain < 1 ? 600 : rain < 4 ? 601 : 602;
            main = "Snow";
            description = rain < 1 ? "light snow" : rain < 4 ? "snow" : "heavy snow";
        } else if (rain > 0) {
            id = rain < 1 ? 500 : rain < 4 ? 501 : 502;
            main = "Rain";
            description = rain < 1 ? "light rain" : rain < 4 ? "moderate rain" : "heavy intensity rain";
        } else {
            id = c < 11 ? 800 : c < 25 ? 801 : c < 51 ? 802 : c < 85 ? 803 : 804;
            main = id == 800 ? "Clear" : "Clouds";
            description = new String[]{"clear sky", "few clouds", "scattered clouds", "broken clouds", "overcast clouds"}[id - 800];
        }
        // Icons always end in d here, even for night-time entries, whereas the service gives the n
        // variant at night.
        String icon = (id >= 800 ? new String[]{"01", "02", "03", "04", "04"}[id - 800] : id >= 600 ? "13" : "10") + "d";
        return String.format("{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}", id, main, description, icon);
    }

    private static void alert(StringBuilder alerts, String event, long dayStart, String description) {
        if (alerts.length() > 0)
            alerts.append(',');
        alerts.append(String.format(Locale.US,
                "{\"sender_name\":\"Stand-in Weather Service\",\"event\":\"%s\",\"start\":%d,\"end\":%d,\"description\":\"%s\",\"tags\":[\"%s\"]}",
                event, dayStart + 9 * 3600, dayStart + 21 * 3600, description, event.startsWith("Heat") ? "Extreme temperature value" : "Wind"));
    }
}
