package stubs;

/**
 * Stand-in weather for the stand-in services: values computed from the place and the time, so that every place
 * and hour gets its own plausible weather. Temperatures in degrees C, wind in m/s, pressure in hPa, rain in mm/h.
 */
public class WeatherModel {

    public final double lat, lon;
    public final long time;

    public WeatherModel(double lat, double lon, long epochSeconds) {
        this.lat = lat;
        this.lon = lon;
        this.time = epochSeconds;
    }

    private double dayOfYear() {
        return (time / 86400.0) % 365.25;
    }

    /**
     * Hours since local solar midnight.
     */
    private double solarHour() {
        double h = ((time % 86400) / 3600.0 + lon / 15.0) % 24;
        return h < 0 ? h + 24 : h;
    }

    private double wave(double period, double phase) {
        return Math.sin(2 * Math.PI * (time / 3600.0 / period) + phase + lat * 0.7 + lon * 0.3);
    }

    public double temperature() {
        double seasonal = Math.cos(2 * Math.PI * (dayOfYear() - 196) / 365.25) * (lat >= 0 ? 1 : -1);
        double base = 27 - 0.4 * Math.abs(lat) + 8 * seasonal;
        double daily = -5 * Math.cos(2 * Math.PI * (solarHour() - 3) / 24);
        return round(base + daily + 2 * wave(71, 0), 1);
    }

    public double dewPoint() {
        return round(temperature() - (100 - humidity()) / 5.0, 1);
    }

    public int humidity() {
        return (int) Math.round(60 + 25 * wave(53, 1));
    }

    public int clouds() {
        return (int) Math.max(0, Math.min(100, Math.round(50 + 60 * wave(37, 2))));
    }

    public double windSpeed() {
        return round(Math.max(0, 4 + 3.5 * wave(29, 3) + 2 * wave(173, 6)), 1);
    }

    public double windGust() {
        return round(windSpeed() * 1.6, 1);
    }

    public int windDirection() {
        return (int) Math.round(180 + 179 * wave(97, 4));
    }

    public int pressure() {
        return (int) Math.round(1013 + 12 * wave(83, 5));
    }

    /**
     * Rain falls when clouds are thick.
     */
    public double precipitation() {
        return clouds() > 85 ? round((clouds() - 85) / 5.0, 2) : 0;
    }

    public int precipitationProbability() {
        return Math.max(0, Math.min(100, (clouds() - 40) * 2));
    }

    public boolean snow() {
        return temperature() < 1;
    }

    public int visibilityKm() {
        return precipitation() > 0 ? 4 : 16;
    }

    public double uvIndex() {
        double h = solarHour();
        return h < 6 || h > 18 ? 0 : round(Math.max(0, (11 - 0.12 * Math.abs(lat)) * Math.sin(Math.PI * (h - 6) / 12) * (1 - clouds() / 200.0)), 1);
    }

    /**
     * Sunrise of this model's day, in epoch seconds (UTC), from the solar declination.
     */
    public long sunrise() {
        return dayStart() + Math.round((12 - lon / 15.0 - halfDay()) * 3600);
    }

    public long sunset() {
        return dayStart() + Math.round((12 - lon / 15.0 + halfDay()) * 3600);
    }

    private long dayStart() {
        return time - time % 86400;
    }

    private double halfDay() {
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (dayOfYear() + 10) / 365.25));
        double c = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c)))) / 15.0;
    }

    /**
     * Moon age as a fraction of the synodic month (0 new, 0.5 full), from the new moon of 2000-01-06 18:14 UTC.
     */
    public double moonAge() {
        double age = ((time - 947182440L) / 86400.0) % 29.530588853;
        return (age < 0 ? age + 29.530588853 : age) / 29.530588853;
    }

    public static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }
}
