/*
 * Fetches an air-quality reading for a coordinate and the monitoring stations around it, caching
 * both raw JSON responses in Settings under keys suffixed by a caller-chosen cacheKey. fetchAqi
 * first parses whatever is cached; if either part is missing or the stored stamp is over an hour
 * old, it downloads the point reading and the stations inside a box about 10 km around the point.
 * It then stores the JSON and a new stamp and parses the fresh data. Parsing turns the reading
 * into AirQualityResult and the stations into a distance-sorted list of AqiStation, while
 * toAqiLevel and levelScores map a raw index onto bands and a 0 to 6 score.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import es.garlelor.weather.WidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirQualityClient {
    /**
     * Sent as the token query parameter of both requests; the constructor overwrites this default
     * even with null.
     */
    public String token = "not-set";
    public Logger logger;
    /**
     * Holds three entries per cacheKey: the reading JSON, the station JSON and the millisecond
     * stamp of the last download.
     */
    public Settings cache;

    public AirQualityClient(Context context, String token, Logger logger) {
        Log.d("Weather", "AQI API to use: " + (token != null && !token.isEmpty() ? "(set)" : "(not set)"));
        this.token = token;
        this.logger = logger;
        this.cache = new Settings(context, "es.garlelor.weather", logger);
        // Turns off the cache's own logging; the client reports through log instead.
        this.cache.logging = false;
    }

    public static AqiLevel toAqiLevel(int value)
    {
        // Bands are inclusive at the top: 50 is Good, 51 Moderate, 300 VeryUnhealthy and 301
        // Hazardous. Negative values are Unknown.
        if (value < 0)
            return AqiLevel.Unknown;
        else if (value <= 50)
            return AqiLevel.Good;
        else if (value <= 100)
            return AqiLevel.Moderate;
        else if (value <= 150)
            return AqiLevel.Sensitive;
        else if (value <= 200)
            return AqiLevel.Unhealthy;
        else if (value <= 300)
            return AqiLevel.VeryUnhealthy;
        else if (value > 300)
            return AqiLevel.Hazardous;
        else
            return AqiLevel.Unknown;
    }

    /**
     * A stamp of 0 reads back as the epoch, which is more than an hour old, so the next fetchAqi
     * with this key downloads again.
     */
    public void invalidateStamp(String cacheKey)
    {
        this.cache.putLong2("AQI_STAMP-" + cacheKey, 0L);
    }

    public void fetchAqi(String cacheKey, AirQualityRequest request, AqiCallback callback) {
        AqiResult result = new AqiResult();

        // Both cached parts are parsed first; a missing or unparsable entry gives null and forces
        // a download.
        result.stations = loadCachedStations(cacheKey, request);
        result.aqi = loadCachedAqi(cacheKey, request);
        // The timestamp is the last download time, so isExpired turns true one hour after it.
        result.timestamp = this.getLastUpdated(cacheKey);

        if (result.stations == null || result.aqi == null || result.isExpired()) {
            log("Requesting new data, Stations is null: " + (result.stations == null) + ", Measurement is null: " + (result.aqi == null) + ", expired: " + result.isExpired());

            // Coordinates are formatted with five decimals under Locale.US, so the decimal
            // separator is a dot.
            final String url = String.format(Locale.US, "https://api.waqi.info//feed/geo:%1.5f;%1.5f/?token=%s", request.latitude, request.longitude, this.token);

            JSONObject aqiJson = null;
            HttpRequester httpRequester = new HttpRequester(2, logger, false);
            httpRequester.url = url;
            HttpRequester.HttpResponse response = httpRequester.fetchText();

            // Any parse failure, including an unusable response text, leaves aqiJson null.
            try {
                aqiJson = new JSONObject(response.text);
            } catch (Exception e) {
                log("DownloadAQI exception: " + e.toString());
            }

            final double radius = 10; // km

            final double earthRadiusKm = 6371;
            double angle, upperLat, upperLng, lowerLat, lowerLng;

            // Builds a box reaching 10 km in each direction. The latitude offset is the angle in
            // degrees: 10 / 6371 rad = 0.08993 deg. The longitude offset is widened by 1 /
            // cos(latitude) because meridians converge, giving 0.11740 deg at latitude 40.
            angle = radius / earthRadiusKm;

            // For a request at 40.0, -3.7, upper becomes 40.08993, -3.58260 and lower becomes
            // 39.91007, -3.81740.
            upperLat = request.latitude + Math.toDegrees(angle);
            lowerLat = request.latitude - Math.toDegrees(angle);

            upperLng = request.longitude + Math.toDegrees(angle / Math.cos(Math.toRadians(request.latitude)));
            lowerLng = request.longitude - Math.toDegrees(angle / Math.cos(Math.toRadians(request.latitude)));

            AirQualityRequest upperLeft = new AirQualityRequest(upperLat, upperLng);
            AirQualityRequest lowerRight = new AirQualityRequest(lowerLat, lowerLng);

            final String boundsUrlTemplate = "https://api.waqi.info/map/bounds/?token=%s&latlng=%s";
            JSONObject stationDataJson = null;
            // The latlng parameter carries four comma-separated numbers: the upper latitude and
            // longitude, then the lower ones.
            String boundsUrl = String.format(boundsUrlTemplate, this.token, String.format("%s,%s", upperLeft, lowerRight));
            HttpRequester stationsRequester = new HttpRequester(2, WidgetUtils.getLogger(), false);
            stationsRequester.url = boundsUrl;
            HttpRequester.HttpResponse stationsResponse = stationsRequester.fetchText();

            try {
                stationDataJson = new JSONObject(stationsResponse.text);
            } catch (Exception e) {
                log("DownloadStations() error: " + e.toString());
            }

            // Only successful parses overwrite the cached JSON, so a failed download keeps the
            // previous entry. The stamp below is written either way, which holds off the next
            // download for an hour.
            if (aqiJson != null)
                this.cache.putString2("AQI_DT-" + cacheKey, aqiJson.toString());

            if (stationDataJson != null)
                this.cache.putString2("AQI_ST_DT-" + cacheKey, stationDataJson.toString());

            long stamp = (new Date()).getTime();
            this.cache.putLong2("AQI_STAMP-" + cacheKey, stamp);

            // Parses the freshly downloaded objects, not the cache. A null object makes the parser
            // return null, so callers must handle a null aqi or stations.
            result.aqi = parseAqi(aqiJson, request);
            result.stations = parseStations(stationDataJson, request.toLocation());
            result.timestamp = new Date();

            // The callback runs within this call in both branches.
            callback.onResult(result);
        }
        else {
            log("Returning stored data, expires at " + result.timestamp.toString());
            callback.onResult(result);
        }
    }

    /**
     * Reads the stamp stored by fetchAqi or invalidateStamp as epoch milliseconds.
     */
    public Date getLastUpdated(String cacheKey)
    {
        return new Date(this.cache.getLong("AQI_STAMP-" + cacheKey));
    }

    /**
     * Returns null unless status is "ok" and data is present. Aqi, dominant pollutant and city
     * distance are each filled only when their fields exist, otherwise they keep the defaults 0,
     * "" and 0.
     */
    public AirQualityResult parseAqi(JSONObject json, AirQualityRequest request)
    {
        AirQualityResult result = new AirQualityResult();

        try {
            if (!json.has("status") || !json.getString("status").equals("ok")) {
                log("ParseAQIJSON: no status or status != ok");
                return null;
            }

            if (!json.has("data")) {
                log("ParseAQIJSON: no data");
                return null;
            }

            JSONObject data = json.getJSONObject("data");

            // getInt throws on a non-numeric aqi, which the outer catch turns into a null result.
            if (data.has("aqi")) result.aqi = data.getInt("aqi");

            if (data.has("dominentpol")) result.dominantPollutant = data.getString("dominentpol");

            if (data.has("city")) {
                JSONObject city = data.getJSONObject("city");

                if (city.has("name")) city.getString("name");

                if (city.has("url")) city.getString("url");

                if (city.has("geo")) {
                    JSONArray geo = city.getJSONArray("geo");
                    // Distance is the straight-line distance in metres from the reported city
                    // coordinate to the requested point.
                    if (geo.length() == 2) {
                        double cityLat = geo.getDouble(0);
                        double cityLng = geo.getDouble(1);

                        Location cityLocation = new Location("dummy");
                        cityLocation.setLatitude(cityLat);
                        cityLocation.setLongitude(cityLng);

                        Location requestLocation = request.toLocation();
                        result.distance = cityLocation.distanceTo(requestLocation);
                    }
                }
            }
        } catch (Exception e) {
            log("Error parsing location AQI: " + e.toString());
            return null;
        }

        return result;
    }

    /**
     * Returns null when the data array or any station's coordinates, uid or name are missing,
     * since one exception aborts the whole list.
     */
    public List<AqiStation> parseStations(JSONObject stationDataJson, Location location)
    {
        List<AqiStation> stations = new ArrayList<AqiStation>();

        try {
            JSONArray array = stationDataJson.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject stationJson = array.getJSONObject(i);
                AqiStation station = new AqiStation();
                station.coordinates.latitude = stationJson.getDouble("lat");
                station.coordinates.longitude = stationJson.getDouble("lon");
                station.stationId = stationJson.getInt("uid");
                // Only the aqi read has its own catch, so a station with a non-integer aqi is
                // dropped while the rest of the list is kept.
                try {
                    station.aqiValue = stationJson.getInt("aqi");
                } catch (Exception e) {
                    log("Skipping station with unparsable AQI: " + e.toString());
                    continue;
                }
                station.stationName = stationJson.getJSONObject("station").getString("name");

                Location stationLocation = new Location("dummy");
                stationLocation.setLatitude(station.coordinates.latitude);
                stationLocation.setLongitude(station.coordinates.longitude);
                station.distance = location.distanceTo(stationLocation);
                stations.add(station);
            }
        } catch (Exception e) {
            log("ConvertStations() " + e.toString());
            return null;
        }

        // Sorts ascending by distance through AqiStation.compareTo, so the nearest station comes
        // first.
        Collections.sort(stations);

        return stations;
    }

    /**
     * A missing or malformed cached string gives null, which fetchAqi treats as a cache miss.
     */
    public AirQualityResult loadCachedAqi(String cacheKey, AirQualityRequest request)
    {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(this.cache.getString("AQI_DT-" + cacheKey));
        } catch (Exception e) {
            return null;
        }

        return parseAqi(jsonObject, request);
    }

    public List<AqiStation> loadCachedStations(String cacheKey, AirQualityRequest request)
    {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(this.cache.getString("AQI_ST_DT-" + cacheKey));
        } catch (Exception e) {
            return null;
        }

        // Distances are recomputed from the current request point each time; they are not stored
        // with the cache.
        return parseStations(jsonObject, request.toLocation());
    }

    /**
     * Requires a non-null logger.
     */
    public final void log(String message) {
        this.logger.log("AQI: " + message);
    }

    public enum AqiLevel {
        Unknown,
        Good,
        Moderate,
        Sensitive,
        Unhealthy,
        VeryUnhealthy,
        Hazardous
    }

    public interface AqiCallback {
        void onResult(AqiResult result);
    }

    /**
     * A plain latitude/longitude pair, also used for the corners of the bounding box and for
     * station coordinates.
     */
    public static class AirQualityRequest {
        public double latitude;
        public double longitude;

        public AirQualityRequest(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Location toLocation() {
            Location l = new Location("dummy");
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            return l;
        }

        @Override
        public String toString() {
            // Feeds the latlng parameter of the bounds request, so it must stay comma-separated
            // with a dot decimal.
            return String.format(Locale.US, "%1.5f,%1.5f", latitude, longitude);
        }
    }

    public static class AirQualityResult {
        public int aqi = 0;
        public String dominantPollutant = "";
        public float distance = 0;

        public AqiLevel getLevel()
        {
            return AirQualityClient.toAqiLevel(this.aqi);
        }

        /**
         * Maps the level through levelScores; a level absent from the map scores 0.
         */
        public int getLevelScore()
        {
            int score = 0;

            Integer value = AirQualityClient.levelScores.get(AirQualityClient.toAqiLevel(this.aqi));

            if (value != null) {
                score = value;
            }

            return score;
        }
    }

    /**
     * Scores follow the level order, from Unknown at 0 up to Hazardous at 6; an index of 175 is
     * Unhealthy and scores 4.
     */
    public static HashMap<AqiLevel, Integer> levelScores = new HashMap<AqiLevel, Integer>() {
        {
            put(AqiLevel.Unknown, 0);
            put(AqiLevel.Good, 1);
            put(AqiLevel.Moderate, 2);
            put(AqiLevel.Sensitive, 3);
            put(AqiLevel.Unhealthy, 4);
            put(AqiLevel.VeryUnhealthy, 5);
            put(AqiLevel.Hazardous, 6);
        }
    };

    /**
     * Ordered by distance, a boxed Float that parseStations sets before sorting.
     */
    public static class AqiStation implements Comparable {
        public AirQualityRequest coordinates = new AirQualityRequest(0, 0);
        public long stationId = 0;
        public int aqiValue = 0;
        public String stationName = "";
        public Float distance;

        @Override
        public int compareTo(Object o) {
            final AqiStation that = (AqiStation) o;
            return this.distance.compareTo(that.distance);
        }

        @Override
        public String toString() {
            return "Station{" +
                    "Coordinates=" + coordinates +
                    ", StationID=" + stationId +
                    ", AQI=" + aqiValue +
                    ", Name='" + stationName + '\'' +
                    ", Distance=" + distance +
                    '}';
        }
    }

    public static class AqiResult {
        public AirQualityResult aqi;
        public List<AqiStation> stations = new ArrayList<>();
        public Date timestamp = new Date();

        /**
         * Expired once more than 3,600,000 ms (one hour) have passed since timestamp, so a result
         * created now is not expired.
         */
        public boolean isExpired()
        {
            return (new Date()).getTime() > (this.timestamp.getTime() + 60*60*1000);
        }
    }
}
