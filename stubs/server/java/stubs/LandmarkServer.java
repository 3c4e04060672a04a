package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Bing Maps' location recognition (dev.virtualearth.net "/REST/v1/LocationRecog/{lat},{lon}?c=..&key=.."):
 * answers the points of interest of stubs/server/resources/stubs/landmarks.tsv that lie within "radius" km of the
 * point (DEFAULT_RADIUS_KM when not given), nearest first, as resourceSets[0].resources[0].naturalPOIAtLocation;
 * an empty list when none does. A request without a key is refused with 401, as the service does.
 */
public class LandmarkServer implements HttpHandler {

    public static final String HOST = "dev.virtualearth.net";
    public static final String PREFIX = "/REST/v1/LocationRecog/";
    public static final double DEFAULT_RADIUS_KM = 25;

    private static List<String[]> landmarks;

    /**
     * Rows of entity name, type, latitude, longitude; read once.
     */
    public static synchronized List<String[]> landmarks() {
        if (landmarks == null)
            landmarks = GeoTable.load("landmarks.tsv");
        return landmarks;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StandInServer.path(exchange);
        Map<String, String> params = StandInServer.params(exchange);
        if (!path.startsWith(PREFIX)) {
            StandInServer.reply(exchange, 404, "text/plain", "no such resource: " + path);
            return;
        }
        String key = params.get("key");
        // Only the key's presence is checked in this stub, so any non-empty key is accepted,
        // whereas the service answers 401 to a key it does not recognise.
        if (key == null || key.trim().isEmpty()) {
            error(exchange, 401, "Unauthorized", "InvalidCredentials",
                    "Access was denied. You may have entered your credentials incorrectly.");
            return;
        }
        String[] point = java.net.URLDecoder.decode(path.substring(PREFIX.length()), "UTF-8").split(",");
        Double lat = point.length == 2 ? GeoTable.parse(point[0]) : null;
        Double lon = point.length == 2 ? GeoTable.parse(point[1]) : null;
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            error(exchange, 400, "Bad Request", "ValidCredentials", "The point is not a valid latitude,longitude.");
            return;
        }
        Double radius = GeoTable.parse(params.get("radius"));
        double maxKm = radius != null && radius > 0 ? radius : DEFAULT_RADIUS_KM;
        int top = 5;
        Double asked = GeoTable.parse(params.get("top"));
        if (asked != null && asked >= 1)
            top = asked.intValue();

        final double qLat = lat, qLon = lon;
        List<String[]> near = new ArrayList<>();
        for (String[] row : landmarks())
            if (distance(row, qLat, qLon) <= maxKm)
                near.add(row);
        near.sort(Comparator.comparingDouble(row -> distance(row, qLat, qLon)));

        StringBuilder pois = new StringBuilder("[");
        for (int i = 0; i < near.size() && i < top; i++) {
            String[] row = near.get(i);
            if (i > 0)
                pois.append(',');
            pois.append("{\"entityName\":").append(GeoTable.str(row[0]))
                    .append(",\"latitude\":").append(row[2])
                    .append(",\"longitude\":").append(row[3])
                    .append(",\"type\":").append(GeoTable.str(row[1]))
                    .append(",\"distanceToQuery\":").append(GeoTable.num(Math.round(distance(row, qLat, qLon) * 1000) / 1000.0))
                    .append('}');
        }
        pois.append(']');
        // businessesAtLocation is always an empty list in this stub, whereas the service can also
        // list businesses at the point.
        String body = "{\"authenticationResultCode\":\"ValidCredentials\",\"statusCode\":200,\"statusDescription\":\"OK\","
                + "\"copyright\":\"Stand-in for Bing Maps\",\"culture\":" + GeoTable.str(params.getOrDefault("c", "en-US"))
                + ",\"resourceSets\":[{\"estimatedTotal\":1,\"resources\":[{"
                + "\"__type\":\"LocationRecog:http://schemas.microsoft.com/search/local/ws/rest/v1\","
                + "\"businessesAtLocation\":[],\"isPrivateResidence\":\"False\",\"naturalPOIAtLocation\":" + pois
                + "}]}]}";
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", body);
    }

    private static double distance(String[] row, double lat, double lon) {
        return GeoTable.distanceKm(lat, lon, Double.parseDouble(row[2]), Double.parseDouble(row[3]));
    }

    private static void error(HttpExchange exchange, int code, String status, String auth, String detail) throws IOException {
        StandInServer.reply(exchange, code, "application/json; charset=utf-8",
                "{\"authenticationResultCode\":" + GeoTable.str(auth) + ",\"statusCode\":" + code
                        + ",\"statusDescription\":" + GeoTable.str(status) + ",\"errorDetails\":[" + GeoTable.str(detail)
                        + "],\"resourceSets\":[]}");
    }
}
