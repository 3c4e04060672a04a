package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for Sensor.community's data API (data.sensor.community "/airrohr/v1/filter/area=LAT,LON,KM"): the
 * records of the last five minutes from the sensors within KM of the point. Sensors stand one in each
 * 0.006-degree cell (AirModel) and send a record every SEND_SECONDS; most are particulate sensors (P1 = PM10,
 * P2 = PM2.5, in µg/m³, following the place and the time), one in five a temperature and humidity sensor.
 */
public class SensorCommunity {

    public static final String HOST = "data.sensor.community";
    public static final String PREFIX = "/airrohr/v1/filter/area=";
    public static final double CELL = 0.006;
    public static final long SEND_SECONDS = 145;

    public static void handle(HttpExchange exchange) throws IOException {
        String path = StandInServer.path(exchange);
        String[] area = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).replace("/", "").split(",") : new String[0];
        Double lat = area.length == 3 ? GeoTable.parse(area[0]) : null;
        Double lon = area.length == 3 ? GeoTable.parse(area[1]) : null;
        Double km = area.length == 3 ? GeoTable.parse(area[2]) : null;
        if (lat == null || lon == null || km == null) {
            StandInServer.reply(exchange, 400, "text/plain", "Bad Request");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        long last = now - now % SEND_SECONDS;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        NominatimServer.Place place = AirModel.nearestPlace(lat, lon, 200);
        StringBuilder json = new StringBuilder("[");
        for (AirModel.Site sensor : sensors(lat, lon, km))
            for (long t = last - SEND_SECONDS; t <= last; t += SEND_SECONDS) {
                boolean dust = isParticulate(sensor);
                WeatherModel weather = new WeatherModel(sensor.lat, sensor.lon, t);
                json.append(json.length() > 1 ? "," : "").append(String.format(Locale.US,
                        "{\"id\":%d,\"timestamp\":\"%s\",\"location\":{\"id\":%d,\"latitude\":\"%s\",\"longitude\":\"%s\","
                                + "\"country\":\"%s\",\"indoor\":0},\"sensor\":{\"id\":%d,\"sensor_type\":{\"name\":\"%s\"}},"
                                + "\"sensordatavalues\":[{\"value_type\":\"%s\",\"value\":\"%.2f\"},{\"value_type\":\"%s\",\"value\":\"%.2f\"}]}",
                        sensor.id * 1000 + t % 1000, format.format(new Date(t * 1000)), sensor.id, sensor.lat, sensor.lon,
                        place == null ? "" : place.countryCode.toUpperCase(Locale.ROOT), sensor.id * 2,
                        dust ? "SDS011" : "DHT22", dust ? "P1" : "temperature", dust ? pm10(sensor, t) : weather.temperature(),
                        dust ? "P2" : "humidity", dust ? pm25(sensor, t) : (double) weather.humidity()));
            }
        StandInServer.reply(exchange, 200, "application/json", json.append(']').toString());
    }

    /**
     * The sensors within km of the point.
     */
    public static List<AirModel.Site> sensors(double lat, double lon, double km) {
        double dLat = km / 111.2, dLon = dLat / Math.max(0.01, Math.cos(Math.toRadians(lat)));
        List<AirModel.Site> near = new ArrayList<>();
        for (AirModel.Site site : AirModel.sites(CELL, lat - dLat, lon - dLon, lat + dLat, lon + dLon))
            if (GeoTable.distanceKm(lat, lon, site.lat, site.lon) <= km)
                near.add(site);
        return near;
    }

    public static boolean isParticulate(AirModel.Site sensor) {
        return AirModel.frac(sensor.id * 31) >= 0.2;
    }

    /**
     * PM2.5 in µg/m³ of the record the sensor sends at that time, to two decimals.
     */
    public static double pm25(AirModel.Site sensor, long epochSeconds) {
        double noise = 0.85 + 0.3 * AirModel.frac(sensor.id ^ epochSeconds);
        return Math.round((3 + 22 * AirModel.frac(sensor.id * 7)) * AirModel.level(sensor, epochSeconds) * noise * 100) / 100.0;
    }

    /**
     * PM10, coarse dust added to the PM2.5.
     */
    public static double pm10(AirModel.Site sensor, long epochSeconds) {
        return Math.round(pm25(sensor, epochSeconds) * (1.3 + 0.7 * AirModel.frac(sensor.id * 13)) * 100) / 100.0;
    }
}
