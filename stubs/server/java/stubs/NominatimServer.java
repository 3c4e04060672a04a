package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Nominatim geocoding service (nominatim.openstreetmap.org): the search by name
 * ("/?city=..&format=json&addressdetails=1", also "/search" and "q=") answers a JSON array of the gazetteer's
 * places whose name matches, best match first; the reverse lookup ("/reverse?lat=..&lon=..") answers the nearest
 * place, or Nominatim's "Unable to geocode" when none lies within MAX_REVERSE_KM. The gazetteer is
 * stubs/server/resources/stubs/places.tsv. Names are answered in English whatever accept-language asks.
 */
public class NominatimServer implements HttpHandler {

    public static final String HOST = "nominatim.openstreetmap.org";
    public static final double MAX_REVERSE_KM = 200;
    private static final String LICENCE = "Data © OpenStreetMap contributors, ODbL 1.0. https://osm.org/copyright";

    /**
     * One gazetteer row.
     */
    public static class Place {
        public final long id;
        public final String name;
        public final String kind;
        public final String state;
        public final String country;
        public final String countryCode;
        public final double latitude;
        public final double longitude;
        public final String timeZone;
        final String latText;
        final String lonText;

        Place(long id, String[] row) {
            this.id = id;
            name = row[0];
            kind = row[1];
            state = row[2];
            country = row[3];
            countryCode = row[4];
            latitude = Double.parseDouble(row[5]);
            longitude = Double.parseDouble(row[6]);
            timeZone = row[7];
            latText = row[5];
            lonText = row[6];
        }
    }

    private static List<Place> places;

    /**
     * The gazetteer, read once.
     */
    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            for (String[] row : GeoTable.load("places.tsv"))
                list.add(new Place(240000 + list.size(), row));
            places = list;
        }
        return places;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StandInServer.path(exchange);
        Map<String, String> params = StandInServer.params(exchange);
        if (path.equals("/") || path.equals("/search") || path.equals("/search.php"))
            search(exchange, params);
        else if (path.equals("/reverse") || path.equals("/reverse.php"))
            reverse(exchange, params);
        else
            StandInServer.reply(exchange, 404, "text/plain", "no such page: " + path);
    }

    private void search(HttpExchange exchange, Map<String, String> params) throws IOException {
        // When both city and q are given, city silently wins here, whereas Nominatim refuses a
        // request that mixes a structured field such as city with q.
        String query = params.containsKey("city") ? params.get("city") : params.get("q");
        if (query == null || GeoTable.fold(query).isEmpty()) {
            error(exchange, 400, "Nominatim Search: no search query given.");
            return;
        }
        final String wanted = GeoTable.fold(query);
        List<Place> found = new ArrayList<>();
        for (Place place : places())
            if (rank(place, wanted) >= 0)
                found.add(place);
        found.sort(Comparator.comparingInt(place -> rank(place, wanted)));
        int limit = 10;
        Double asked = GeoTable.parse(params.get("limit"));
        if (asked != null && asked >= 1)
            limit = Math.min(40, asked.intValue());
        boolean details = "1".equals(params.get("addressdetails"));
        // format is read only to choose the jsonv2 key names; any other format Nominatim offers,
        // such as xml or geojson, still gets plain JSON here.
        boolean v2 = "jsonv2".equals(params.get("format"));

        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < found.size() && i < limit; i++) {
            if (i > 0)
                out.append(',');
            out.append(describe(found.get(i), details, v2));
        }
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", out.append(']').toString());
    }

    /**
     * 0 same name, 1 name starts with the query, 2 a word of the name does, 3 the name holds it; -1 no match.
     */
    static int rank(Place place, String wanted) {
        String name = GeoTable.fold(place.name);
        if (name.equals(wanted))
            return 0;
        if (name.startsWith(wanted))
            return 1;
        if (name.contains(" " + wanted) || name.contains("-" + wanted))
            return 2;
        // A query found inside a word of the name still counts here, unlike Nominatim, which
        // matches whole words or their beginnings rather than text in mid-word.
        return name.contains(wanted) ? 3 : -1;
    }

    private void reverse(HttpExchange exchange, Map<String, String> params) throws IOException {
        Double lat = GeoTable.parse(params.get("lat"));
        Double lon = GeoTable.parse(params.get("lon"));
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            error(exchange, 400, "Parameters 'lat' and 'lon' must be numbers in range.");
            return;
        }
        Place nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (Place place : places()) {
            double km = GeoTable.distanceKm(lat, lon, place.latitude, place.longitude);
            if (km < nearestKm) {
                nearestKm = km;
                nearest = place;
            }
        }
        if (nearest == null || nearestKm > MAX_REVERSE_KM) {
            StandInServer.reply(exchange, 200, "application/json; charset=utf-8", "{\"error\":\"Unable to geocode\"}");
            return;
        }
        // A missing format, or any format other than json, gets jsonv2 here, whereas Nominatim's
        // reverse lookup answers xml when no format is given.
        boolean v2 = !"json".equals(params.get("format"));
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                describe(nearest, !"0".equals(params.get("addressdetails")), v2));
    }

    /**
     * One result object as Nominatim writes it; coordinates are strings there.
     */
    static String describe(Place place, boolean details, boolean v2) {
        StringBuilder out = new StringBuilder("{");
        // osm_id and osm_type are made up from the row's id here, so they name no real
        // OpenStreetMap object.
        out.append("\"place_id\":").append(place.id)
                .append(",\"licence\":").append(GeoTable.str(LICENCE))
                .append(",\"osm_type\":\"relation\",\"osm_id\":").append(place.id * 7 + 3)
                .append(",\"lat\":").append(GeoTable.str(place.latText))
                .append(",\"lon\":").append(GeoTable.str(place.lonText))
                .append(v2 ? ",\"category\":\"place\"" : ",\"class\":\"place\"")
                .append(",\"type\":").append(GeoTable.str(place.kind))
                .append(",\"place_rank\":").append(place.kind.equals("city") ? 16 : place.kind.equals("town") ? 18 : 19)
                .append(",\"importance\":").append(place.kind.equals("city") ? "0.7" : "0.4")
                .append(",\"addresstype\":").append(GeoTable.str(place.kind))
                .append(",\"name\":").append(GeoTable.str(place.name))
                .append(",\"display_name\":").append(GeoTable.str(place.name + ", " + place.state + ", " + place.country));
        if (details) {
            out.append(",\"address\":{")
                    .append(GeoTable.str(place.kind)).append(':').append(GeoTable.str(place.name))
                    .append(",\"state\":").append(GeoTable.str(place.state))
                    .append(",\"country\":").append(GeoTable.str(place.country))
                    .append(",\"country_code\":").append(GeoTable.str(place.countryCode))
                    .append('}');
        }
        // The bounding box is always 0.1 degree either side of the point here, not the place's
        // real extent as Nominatim gives it.
        out.append(",\"boundingbox\":[")
                .append(GeoTable.str(String.format(Locale.ROOT, "%.4f", place.latitude - 0.1))).append(',')
                .append(GeoTable.str(String.format(Locale.ROOT, "%.4f", place.latitude + 0.1))).append(',')
                .append(GeoTable.str(String.format(Locale.ROOT, "%.4f", place.longitude - 0.1))).append(',')
                .append(GeoTable.str(String.format(Locale.ROOT, "%.4f", place.longitude + 0.1))).append(']');
        return out.append('}').toString();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        StandInServer.reply(exchange, code, "application/json; charset=utf-8",
                "{\"error\":{\"code\":" + code + ",\"message\":" + GeoTable.str(message) + "}}");
    }
}
