/*
 * Runs once on whichever thread executes it: run asks the static zoneAt for a zone, logs it
 * through the base's logger and passes it to the callback. zoneAt first builds the set of zone ids
 * the system's time zone data knows, then scans REFERENCES, skipping unknown ids and measuring
 * each remaining place with distanceKm. It keeps the closest one. Only when no known place lies
 * within MAX_REFERENCE_KM does it fall back to an hour offset derived from the longitude. No state
 * is shared between calls, so zoneAt can be used on its own.
 */
package es.garlelor.weather;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Finds the time zone of a newly added city from its coordinates, off the UI thread, and hands it
 * to the CityAddCallback. No network service is asked: the zone is the one whose reference place
 * (the city a zone id is named after, and a few more cities of the larger zones) lies nearest. Far
 * from every reference place (open sea), the zone follows the longitude, 15 degrees an hour,
 * preferring the device's own zone when its offset is that one.
 */
public class TimeZoneTask implements Runnable {

    /**
     * Beyond this distance from every reference place, the longitude decides.
     */
    public static final double MAX_REFERENCE_KM = 1500;

    /**
     * Zone id, latitude, longitude of its reference places.
     */
    static final Object[][] REFERENCES = {
            // Europe
            {"Europe/Lisbon", 38.72, -9.14}, {"Europe/Lisbon", 41.15, -8.61},
            {"Atlantic/Azores", 37.74, -25.67}, {"Atlantic/Madeira", 32.65, -16.91},
            {"Atlantic/Canary", 28.10, -15.41}, {"Atlantic/Canary", 28.46, -16.25},
            {"Europe/Madrid", 40.42, -3.70}, {"Europe/Madrid", 41.39, 2.17}, {"Europe/Madrid", 37.39, -5.98},
            {"Europe/Madrid", 43.26, -2.93}, {"Europe/Madrid", 39.47, -0.38}, {"Europe/Madrid", 43.36, -8.41},
            {"Europe/Madrid", 42.24, -8.72}, {"Europe/Madrid", 38.88, -6.97}, {"Europe/Madrid", 40.97, -5.66},
            {"Europe/Madrid", 37.26, -6.95}, {"Europe/Madrid", 39.57, 2.65},
            {"Europe/London", 51.51, -0.13}, {"Europe/London", 53.48, -2.24}, {"Europe/London", 55.95, -3.19},
            {"Europe/London", 51.48, -3.18}, {"Europe/London", 54.60, -5.93}, {"Europe/London", 57.15, -2.09},
            {"Europe/Dublin", 53.35, -6.26}, {"Europe/Dublin", 51.90, -8.47},
            {"Atlantic/Reykjavik", 64.15, -21.94},
            {"Europe/Paris", 48.86, 2.35}, {"Europe/Paris", 43.30, 5.37}, {"Europe/Paris", 44.84, -0.58},
            {"Europe/Paris", 45.76, 4.84}, {"Europe/Paris", 48.39, -4.49}, {"Europe/Paris", 43.60, 1.44},
            {"Europe/Paris", 50.63, 3.06}, {"Europe/Paris", 48.57, 7.75},
            {"Europe/Brussels", 50.85, 4.35}, {"Europe/Amsterdam", 52.37, 4.90}, {"Europe/Luxembourg", 49.61, 6.13},
            {"Europe/Berlin", 52.52, 13.40}, {"Europe/Berlin", 48.14, 11.58}, {"Europe/Berlin", 53.55, 9.99},
            {"Europe/Berlin", 50.94, 6.96}, {"Europe/Berlin", 50.11, 8.68},
            {"Europe/Zurich", 47.38, 8.54}, {"Europe/Zurich", 46.20, 6.14}, {"Europe/Vienna", 48.21, 16.37},
            {"Europe/Rome", 41.90, 12.50}, {"Europe/Rome", 45.46, 9.19}, {"Europe/Rome", 40.85, 14.27},
            {"Europe/Rome", 38.12, 13.36}, {"Europe/Andorra", 42.51, 1.52}, {"Europe/Malta", 35.90, 14.51},
            {"Europe/Prague", 50.08, 14.44}, {"Europe/Warsaw", 52.23, 21.01}, {"Europe/Warsaw", 50.06, 19.94},
            {"Europe/Warsaw", 54.35, 18.65}, {"Europe/Copenhagen", 55.68, 12.57},
            {"Europe/Oslo", 59.91, 10.75}, {"Europe/Oslo", 60.39, 5.32}, {"Europe/Oslo", 63.43, 10.40},
            {"Europe/Oslo", 69.65, 18.96}, {"Europe/Stockholm", 59.33, 18.07}, {"Europe/Stockholm", 57.71, 11.97},
            {"Europe/Stockholm", 65.58, 22.15}, {"Europe/Helsinki", 60.17, 24.94}, {"Europe/Helsinki", 65.01, 25.47},
            {"Europe/Tallinn", 59.44, 24.75}, {"Europe/Riga", 56.95, 24.11}, {"Europe/Vilnius", 54.69, 25.28},
            {"Europe/Budapest", 47.50, 19.04}, {"Europe/Bratislava", 48.15, 17.11}, {"Europe/Ljubljana", 46.06, 14.51},
            {"Europe/Zagreb", 45.81, 15.98}, {"Europe/Belgrade", 44.79, 20.45}, {"Europe/Sarajevo", 43.86, 18.41},
            {"Europe/Podgorica", 42.44, 19.26}, {"Europe/Tirane", 41.33, 19.82}, {"Europe/Skopje", 41.99, 21.43},
            {"Europe/Bucharest", 44.43, 26.10}, {"Europe/Sofia", 42.70, 23.32},
            {"Europe/Athens", 37.98, 23.73}, {"Europe/Athens", 40.64, 22.94}, {"Asia/Nicosia", 35.17, 33.36},
            {"Europe/Istanbul", 41.01, 28.98}, {"Europe/Istanbul", 39.93, 32.86}, {"Europe/Istanbul", 38.42, 27.14},
            {"Europe/Kiev", 50.45, 30.52}, {"Europe/Chisinau", 47.01, 28.86}, {"Europe/Minsk", 53.90, 27.57},
            {"Europe/Kaliningrad", 54.71, 20.51}, {"Europe/Moscow", 55.76, 37.62}, {"Europe/Moscow", 59.94, 30.31},
            {"Europe/Samara", 53.20, 50.15},
            // Northern and central Asia
            {"Asia/Yekaterinburg", 56.84, 60.61}, {"Asia/Omsk", 54.99, 73.37}, {"Asia/Novosibirsk", 55.03, 82.92},
            {"Asia/Krasnoyarsk", 56.01, 92.87}, {"Asia/Irkutsk", 52.29, 104.28}, {"Asia/Yakutsk", 62.03, 129.73},
            {"Asia/Vladivostok", 43.12, 131.89}, {"Asia/Magadan", 59.56, 150.81}, {"Asia/Kamchatka", 53.02, 158.65},
            {"Asia/Almaty", 43.24, 76.89}, {"Asia/Tashkent", 41.30, 69.24}, {"Asia/Bishkek", 42.87, 74.59},
            {"Asia/Dushanbe", 38.56, 68.77}, {"Asia/Ashgabat", 37.96, 58.33}, {"Asia/Baku", 40.41, 49.87},
            {"Asia/Tbilisi", 41.72, 44.79}, {"Asia/Yerevan", 40.18, 44.51}, {"Asia/Ulaanbaatar", 47.89, 106.91},
            // Africa
            {"Africa/Casablanca", 33.57, -7.59}, {"Africa/Algiers", 36.75, 3.06}, {"Africa/Tunis", 36.81, 10.18},
            {"Africa/Tripoli", 32.89, 13.19}, {"Africa/Cairo", 30.04, 31.24}, {"Africa/Khartoum", 15.50, 32.56},
            {"Africa/Addis_Ababa", 9.03, 38.74}, {"Africa/Nairobi", -1.29, 36.82}, {"Africa/Kampala", 0.35, 32.58},
            {"Africa/Dar_es_Salaam", -6.79, 39.21}, {"Africa/Lagos", 6.52, 3.38}, {"Africa/Accra", 5.60, -0.19},
            {"Africa/Abidjan", 5.36, -4.01}, {"Africa/Dakar", 14.72, -17.47}, {"Africa/Bamako", 12.64, -8.00},
            {"Africa/Kinshasa", -4.44, 15.27}, {"Africa/Lubumbashi", -11.66, 27.48}, {"Africa/Luanda", -8.84, 13.23},
            {"Africa/Johannesburg", -26.20, 28.05}, {"Africa/Johannesburg", -33.92, 18.42},
            {"Africa/Maputo", -25.97, 32.57}, {"Africa/Harare", -17.83, 31.05}, {"Africa/Windhoek", -22.56, 17.08},
            {"Indian/Antananarivo", -18.88, 47.51}, {"Atlantic/Cape_Verde", 14.93, -23.51},
            // Middle East and southern Asia
            {"Asia/Jerusalem", 31.77, 35.21}, {"Asia/Beirut", 33.89, 35.50}, {"Asia/Damascus", 33.51, 36.29},
            {"Asia/Amman", 31.95, 35.93}, {"Asia/Baghdad", 33.32, 44.36}, {"Asia/Riyadh", 24.71, 46.68},
            {"Asia/Riyadh", 21.49, 39.19}, {"Asia/Kuwait", 29.38, 47.99}, {"Asia/Qatar", 25.29, 51.53},
            {"Asia/Dubai", 25.20, 55.27}, {"Asia/Muscat", 23.59, 58.41}, {"Asia/Tehran", 35.69, 51.39},
            {"Asia/Kabul", 34.56, 69.21}, {"Asia/Karachi", 24.86, 67.01}, {"Asia/Karachi", 31.55, 74.34},
            {"Asia/Kolkata", 22.57, 88.36}, {"Asia/Kolkata", 28.61, 77.21}, {"Asia/Kolkata", 19.08, 72.88},
            {"Asia/Kolkata", 13.08, 80.27}, {"Asia/Kathmandu", 27.72, 85.32}, {"Asia/Dhaka", 23.81, 90.41},
            {"Asia/Colombo", 6.93, 79.86},
            // East and south-east Asia
            {"Asia/Yangon", 16.87, 96.20}, {"Asia/Bangkok", 13.76, 100.50}, {"Asia/Ho_Chi_Minh", 10.82, 106.63},
            {"Asia/Ho_Chi_Minh", 21.03, 105.85}, {"Asia/Phnom_Penh", 11.56, 104.92},
            {"Asia/Kuala_Lumpur", 3.14, 101.69}, {"Asia/Singapore", 1.35, 103.82}, {"Asia/Jakarta", -6.21, 106.85},
            {"Asia/Makassar", -5.15, 119.43}, {"Asia/Jayapura", -2.53, 140.72}, {"Asia/Manila", 14.60, 120.98},
            {"Asia/Shanghai", 31.23, 121.47}, {"Asia/Shanghai", 39.90, 116.40}, {"Asia/Shanghai", 30.57, 104.07},
            {"Asia/Shanghai", 23.13, 113.26}, {"Asia/Urumqi", 43.83, 87.62}, {"Asia/Hong_Kong", 22.32, 114.17},
            {"Asia/Taipei", 25.03, 121.57}, {"Asia/Seoul", 37.57, 126.98}, {"Asia/Pyongyang", 39.04, 125.76},
            {"Asia/Tokyo", 35.68, 139.69}, {"Asia/Tokyo", 34.69, 135.50}, {"Asia/Tokyo", 43.06, 141.35},
            {"Asia/Tokyo", 33.59, 130.40},
            // Oceania
            {"Australia/Sydney", -33.87, 151.21}, {"Australia/Melbourne", -37.81, 144.96},
            {"Australia/Brisbane", -27.47, 153.03}, {"Australia/Adelaide", -34.93, 138.60},
            {"Australia/Perth", -31.95, 115.86}, {"Australia/Darwin", -12.46, 130.84},
            {"Australia/Darwin", -23.70, 133.88}, {"Australia/Hobart", -42.88, 147.33},
            {"Pacific/Auckland", -36.85, 174.76}, {"Pacific/Auckland", -43.53, 172.64},
            {"Pacific/Port_Moresby", -9.44, 147.18}, {"Pacific/Fiji", -18.14, 178.44},
            {"Pacific/Guam", 13.44, 144.79}, {"Pacific/Honolulu", 21.31, -157.86},
            // North and Central America, Caribbean
            {"America/St_Johns", 47.56, -52.71}, {"America/Halifax", 44.65, -63.58},
            {"America/Toronto", 43.65, -79.38}, {"America/Toronto", 45.50, -73.57},
            {"America/New_York", 40.71, -74.01}, {"America/New_York", 42.36, -71.06},
            {"America/New_York", 33.75, -84.39}, {"America/New_York", 25.76, -80.19},
            {"America/New_York", 38.91, -77.04}, {"America/Detroit", 42.33, -83.05},
            {"America/Chicago", 41.88, -87.63}, {"America/Chicago", 29.76, -95.37},
            {"America/Chicago", 32.78, -96.80}, {"America/Chicago", 44.98, -93.27},
            {"America/Chicago", 29.95, -90.07}, {"America/Winnipeg", 49.90, -97.14},
            {"America/Regina", 50.45, -104.62}, {"America/Denver", 39.74, -104.99},
            {"America/Denver", 40.76, -111.89}, {"America/Phoenix", 33.45, -112.07},
            {"America/Edmonton", 53.55, -113.49}, {"America/Edmonton", 51.05, -114.07},
            {"America/Los_Angeles", 34.05, -118.24}, {"America/Los_Angeles", 37.77, -122.42},
            {"America/Los_Angeles", 47.61, -122.33}, {"America/Los_Angeles", 36.17, -115.14},
            {"America/Los_Angeles", 45.52, -122.68}, {"America/Vancouver", 49.28, -123.12},
            {"America/Anchorage", 61.22, -149.90}, {"America/Nuuk", 64.18, -51.72},
            {"America/Godthab", 64.18, -51.72},
            {"America/Mexico_City", 19.43, -99.13}, {"America/Mexico_City", 20.67, -103.35},
            {"America/Monterrey", 25.69, -100.32}, {"America/Cancun", 21.16, -86.85},
            {"America/Tijuana", 32.51, -117.04}, {"America/Hermosillo", 29.07, -110.96},
            {"America/Guatemala", 14.63, -90.51}, {"America/El_Salvador", 13.69, -89.22},
            {"America/Tegucigalpa", 14.07, -87.19}, {"America/Managua", 12.11, -86.24},
            {"America/Costa_Rica", 9.93, -84.08}, {"America/Panama", 8.98, -79.52},
            {"America/Havana", 23.11, -82.37}, {"America/Jamaica", 18.02, -76.80},
            {"America/Santo_Domingo", 18.49, -69.93}, {"America/Puerto_Rico", 18.47, -66.11},
            // South America
            {"America/Caracas", 10.48, -66.90}, {"America/Caracas", 10.16, -68.00},
            {"America/Bogota", 4.71, -74.07}, {"America/Guayaquil", -2.17, -79.92},
            {"America/Guayaquil", -0.18, -78.47}, {"America/Lima", -12.05, -77.04},
            {"America/La_Paz", -16.49, -68.12}, {"America/Santiago", -33.45, -70.67},
            {"America/Argentina/Buenos_Aires", -34.60, -58.38}, {"America/Argentina/Cordoba", -31.42, -64.18},
            {"America/Argentina/Mendoza", -32.89, -68.83}, {"America/Montevideo", -34.90, -56.16},
            {"America/Asuncion", -25.26, -57.58}, {"America/Sao_Paulo", -23.55, -46.63},
            {"America/Sao_Paulo", -22.91, -43.17}, {"America/Sao_Paulo", -15.79, -47.88},
            {"America/Manaus", -3.12, -60.02}, {"America/Fortaleza", -3.73, -38.53},
            {"America/Recife", -8.05, -34.88}, {"America/Belem", -1.46, -48.50},
            {"America/Cuiaba", -15.60, -56.10},
    };

    /**
     * Used here only for its logger, read in run.
     */
    public final WeatherBase base;
    /**
     * Degrees with north positive and east positive, matching the table, where Madrid sits at
     * -3.70.
     */
    public final double latitude;
    public final double longitude;
    /**
     * onTimeZoneFound is called on the thread that runs this task, not on the thread that created
     * it.
     */
    public final CityAddCallback callback;

    /**
     * Only stores the values; nothing is computed until run.
     */
    public TimeZoneTask(WeatherBase base, double latitude, double longitude, CityAddCallback callback) {
        this.base = base;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The zone is never null: TimeZone.getTimeZone and TimeZone.getDefault both always return
        // a zone.
        TimeZone zone = zoneAt(latitude, longitude);
        base.logger.log("TimeZone: " + zone.getID() + " for " + latitude + "," + longitude);
        // Called exactly once per run, after the log line.
        callback.onTimeZoneFound(zone);
    }

    /**
     * The zone of the nearest reference place this system knows, or the zone by longitude.
     */
    public static TimeZone zoneAt(double latitude, double longitude) {
        // Rebuilt on every call. The check matters because TimeZone.getTimeZone quietly returns
        // GMT for an id it does not know. For example, America/Nuuk and America/Godthab share
        // coordinates, so whichever id the system knows is the one that can win.
        Set<String> known = new HashSet<>();
        for (String id : TimeZone.getAvailableIDs())
            known.add(id);

        // Stays null if the system knows none of the ids in the table, which forces the longitude
        // fallback.
        String nearest = null;
        // Starting at the largest double lets the first known reference always become the current
        // nearest.
        double nearestKm = Double.MAX_VALUE;
        for (Object[] ref : REFERENCES) {
            // ref[0] is always a String, so the Object lookup in the set matches by string
            // equality.
            if (!known.contains(ref[0]))
                continue;
            // The casts need every coordinate in REFERENCES to be written with a decimal point, so
            // that it boxes to Double. A literal such as 13 would box to Integer and make this
            // cast throw.
            double km = distanceKm(latitude, longitude, (Double) ref[1], (Double) ref[2]);
            // The strict comparison keeps the earlier entry when two places are equally distant.
            // Two ids with identical coordinates therefore resolve to the one listed first.
            if (km < nearestKm) {
                nearestKm = km;
                nearest = (String) ref[0];
            }
        }
        // A city in Madrid's outskirts is a few kilometres from the Madrid reference and gets
        // Europe/Madrid. A point at 0,-140 in the open Pacific is over 2000 km from Honolulu, its
        // nearest place, so it falls through to the longitude rule.
        if (nearest != null && nearestKm <= MAX_REFERENCE_KM)
            return TimeZone.getTimeZone(nearest);

        // Math.round rounds halves upward. Longitude 7.5 gives 0.5, which rounds to 1, while -7.5
        // gives -0.5, which rounds to 0. For 0,-140 the result is -140/15 = -9.33, which rounds to
        // -9.
        int hours = (int) Math.round(longitude / 15.0);
        // Only inputs beyond 187.5 degrees east or west reach the clamp. A longitude of 200 gives
        // 13.33, rounds to 13 and is held at 12, so a later Etc id stays within the range from
        // Etc/GMT-12 to Etc/GMT+12.
        hours = Math.max(-12, Math.min(12, hours));
        // getDefault reflects the device setting when this line runs.
        TimeZone device = TimeZone.getDefault();
        // getRawOffset is the standard offset without daylight saving. A device on Europe/Madrid
        // matches hours = 1 even in summer, and returning the device zone keeps its
        // daylight-saving rules, which the fixed Etc zones lack. The product stays small: 12 hours
        // is 43,200,000 ms, well within int.
        if (device.getRawOffset() == hours * 3600000)
            return device;
        // The Etc ids count the other way round: Etc/GMT-1 is one hour ahead of UTC.
        return TimeZone.getTimeZone(hours == 0 ? "Etc/GMT" : String.format(Locale.US, "Etc/GMT%+d", -hours));
    }

    /**
     * Great-circle distance in kilometres.
     */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula: both differences are converted to radians before halving, and they
        // are signed, though squaring makes the order of the two points irrelevant.
        double dLat = Math.toRadians(lat2 - lat1);
        // Longitude differences are not wrapped. A pair across the antimeridian, such as 179 and
        // -179, still gives a correct result because the sine squared of half of 358 degrees
        // equals that of half of 2 degrees.
        double dLon = Math.toRadians(lon2 - lon1);
        // a is the square of half the chord between the points on a unit sphere, ranging from 0
        // for the same point to 1 for antipodes. The cosine factors shrink longitude differences
        // toward the poles.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // 6371 km is the Earth's mean radius. The atan2 form returns the central angle without the
        // domain trouble asin has when rounding pushes a slightly past 1. Madrid to Barcelona
        // (40.42,-3.70 to 41.39,2.17) comes to about 505 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
