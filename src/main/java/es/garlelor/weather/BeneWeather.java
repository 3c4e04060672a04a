package es.garlelor.weather;

/**
 * The app's unit systems, named as the UNITS setting stores them.
 */
public class BeneWeather {

    /**
     * The ordinal is WeatherManager.units: 1 (metric) shows values as the providers give
     * them, any other converts them to imperial units.
     */
    public enum Metrics {
        /**
         * Declaration order fixes the ordinals, imperial 0 and metric 1. Reordering changes how
         * units are read.
         */
        imperial,
        metric
    }
}
