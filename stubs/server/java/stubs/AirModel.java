package stubs;

/**
 * Stand-in air for the air-quality stand-ins (Waqi, SensorCommunity): monitors placed one in each cell of a grid,
 * at a spot within the cell computed from the cell, so that a monitor keeps its place and id across requests, and
 * pollution computed from the place and the time (a station's own level, rush hours by local solar time, and a
 * slow swing over days).
 */
public class AirModel {

    /**
     * One monitor: its id and place, rounded to 1e-4 degrees.
     */
    public static class Site {
        public final long id;
        public final double lat, lon;

        Site(long id, double lat, double lon) {
            this.id = id;
            this.lat = Math.round(lat * 1e4) / 1e4;
            this.lon = Math.round(lon * 1e4) / 1e4;
        }
    }

    /**
     * A number in [0, 1) that depends only on the seed.
     */
    public static double frac(long seed) {
        long h = seed * 0x9E3779B97F4A7C15L;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return (h >>> 11) / (double) (1L << 53);
    }

    /**
     * The monitors of a grid of the given cell size (degrees) whose spot lies in the box.
     */
    public static java.util.List<Site> sites(double cell, double lat1, double lon1, double lat2, double lon2) {
        java.util.List<Site> sites = new java.util.ArrayList<>();
        long rows = Math.round(180 / cell) + 1;
        for (long row = (long) Math.floor(Math.min(lat1, lat2) / cell); row <= Math.floor(Math.max(lat1, lat2) / cell); row++)
            for (long col = (long) Math.floor(Math.min(lon1, lon2) / cell); col <= Math.floor(Math.max(lon1, lon2) / cell); col++) {
                long id = (col + rows) * 2 * rows + row + rows;
                Site site = new Site(id, (row + 0.1 + 0.8 * frac(id)) * cell, (col + 0.1 + 0.8 * frac(~id)) * cell);
                if (site.lat >= Math.min(lat1, lat2) && site.lat <= Math.max(lat1, lat2)
                        && site.lon >= Math.min(lon1, lon2) && site.lon <= Math.max(lon1, lon2))
                    sites.add(site);
            }
        return sites;
    }

    /**
     * How polluted the air at the site is at that time, relative to the site's own level: about 0.5 to 2.
     */
    public static double level(Site site, long epochSeconds) {
        double hour = ((epochSeconds % 86400) / 3600.0 + site.lon / 15.0 + 24) % 24;
        double rush = Math.exp(-Math.pow(hour - 8.5, 2) / 3) + 0.8 * Math.exp(-Math.pow(hour - 20, 2) / 5);
        double swing = Math.sin(2 * Math.PI * epochSeconds / (61 * 3600.0) + site.lat * 0.9 + site.lon * 0.4);
        return (0.7 + 0.8 * rush) * (1 + 0.4 * swing);
    }

    /**
     * The gazetteer place nearest the point within maxKm, or null.
     */
    public static NominatimServer.Place nearestPlace(double lat, double lon, double maxKm) {
        NominatimServer.Place nearest = null;
        double best = maxKm;
        for (NominatimServer.Place place : NominatimServer.places()) {
            double km = GeoTable.distanceKm(lat, lon, place.latitude, place.longitude);
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        return nearest;
    }
}
