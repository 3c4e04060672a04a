/*
 * Checks the token, then routes on the path. A geo feed answers with the one nearest station found
 * within about 0.09 degrees of the point, bounds answers with every station in the box, and any
 * other path gets an error body. Values come from AirModel at the current hour, and every answer,
 * errors included, is sent with HTTP status 200.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the World Air Quality Index API (api.waqi.info): "/feed/geo:LAT;LON/" answers the station nearest
 * the point, "/map/bounds/?latlng=LAT1,LON1,LAT2,LON2" the stations inside the box. Stations stand one in each
 * 0.06-degree cell (AirModel); a station's index follows its place and the hour. A token that the app's remote
 * config defaults don't list gets WAQI's own error body.
 */
public class Waqi {

    public static final String HOST = "api.waqi.info";
    public static final double CELL = 0.06;

    public static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.params(exchange);
        String path = StandInServer.path(exchange).replaceAll("^/+", "/");
        if (!ApiKeys.valid(q.get("token"))) {
            reply(exchange, "{\"status\":\"error\",\"data\":\"Invalid key\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        if (path.startsWith("/feed/geo:")) {
            String[] point = java.net.URLDecoder.decode(path.substring(10).replace("/", ""), "UTF-8").split(";");
            Double lat = point.length == 2 ? GeoTable.parse(point[0]) : null;
            Double lon = point.length == 2 ? GeoTable.parse(point[1]) : null;
            AirModel.Site station = lat == null || lon == null ? null : nearest(lat, lon);
            if (station == null) {
                reply(exchange, "{\"status\":\"error\",\"data\":\"Unknown station\"}");
                return;
            }
            // This feed data has no per-pollutant "iaqi" values and no "forecast", which WAQI's
            // real feed answers carry.
            reply(exchange, String.format(Locale.US, "{\"status\":\"ok\",\"data\":{\"aqi\":%d,\"idx\":%d,"
                            + "\"attributions\":[{\"url\":\"https://waqi.info/\",\"name\":\"World Air Quality Index Project\"}],"
                            + "\"city\":{\"geo\":[%s,%s],\"name\":%s,\"url\":\"https://aqicn.org/station/@%d/\"},"
                            + "\"dominentpol\":\"%s\",\"time\":{\"s\":\"%s\",\"tz\":\"+00:00\",\"v\":%d}}}",
                    aqi(station, now), station.id, GeoTable.num(station.lat), GeoTable.num(station.lon), GeoTable.str(name(station)),
                    station.id, dominantPollutant(station, now), stamp(now), now - now % 3600));
        } else if (path.startsWith("/map/bounds")) {
            String[] box = q.getOrDefault("latlng", "").split(",");
            Double[] v = new Double[4];
            for (int i = 0; i < 4; i++)
                v[i] = box.length == 4 ? GeoTable.parse(box[i]) : null;
            if (v[0] == null || v[1] == null || v[2] == null || v[3] == null) {
                reply(exchange, "{\"status\":\"error\",\"data\":\"Invalid latlng\"}");
                return;
            }
            StringBuilder data = new StringBuilder();
            for (AirModel.Site station : AirModel.sites(CELL, v[0], v[1], v[2], v[3]))
                data.append(data.length() > 0 ? "," : "").append(String.format(Locale.US,
                        "{\"lat\":%s,\"lon\":%s,\"uid\":%d,\"aqi\":\"%d\",\"station\":{\"name\":%s,\"time\":\"%s\"}}",
                        GeoTable.num(station.lat), GeoTable.num(station.lon), station.id, aqi(station, now),
                        GeoTable.str(name(station)), stamp(now)));
            reply(exchange, "{\"status\":\"ok\",\"data\":[" + data + "]}");
        } else {
            reply(exchange, "{\"status\":\"error\",\"data\":\"Unknown API\"}");
        }
    }

    /**
     * The stations within about 10 km of the point.
     */
    public static List<AirModel.Site> stations(double lat, double lon) {
        double dLon = 0.09 / Math.max(0.01, Math.cos(Math.toRadians(lat)));
        return AirModel.sites(CELL, lat - 0.09, lon - dLon, lat + 0.09, lon + dLon);
    }

    public static AirModel.Site nearest(double lat, double lon) {
        AirModel.Site nearest = null;
        for (AirModel.Site site : stations(lat, lon))
            if (nearest == null || GeoTable.distanceKm(lat, lon, site.lat, site.lon) < GeoTable.distanceKm(lat, lon, nearest.lat, nearest.lon))
                nearest = site;
        return nearest;
    }

    /**
     * The station's index over the hour that holds the time: 10 to about 250.
     */
    public static int aqi(AirModel.Site station, long epochSeconds) {
        long hour = epochSeconds - epochSeconds % 3600;
        return (int) Math.round(10 + (20 + 90 * AirModel.frac(station.id)) * AirModel.level(station, hour));
    }

    public static String dominantPollutant(AirModel.Site station, long epochSeconds) {
        String[] pollutants = {"pm25", "pm25", "pm10", "no2", "o3", "so2", "co"};
        return pollutants[(int) (AirModel.frac(station.id + epochSeconds / 3600 * 7) * pollutants.length)];
    }

    /**
     * The town nearest the station and the station's number, as WAQI names stations.
     */
    public static String name(AirModel.Site station) {
        NominatimServer.Place place = AirModel.nearestPlace(station.lat, station.lon, 50);
        return "Station " + station.id % 10000 + (place == null ? "" : ", " + place.name + ", " + place.country);
    }

    private static String stamp(long epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochSeconds * 1000));
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        StandInServer.reply(exchange, 200, "application/json; charset=UTF-8", json);
    }
}
