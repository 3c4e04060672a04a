/*
 * Wraps an ActivityCityManager as a LocationResolver.ResolveTarget; it stores the activity and
 * adds no methods.
 */
package es.garlelor.weather;

public class CityManagerListener implements LocationResolver.ResolveTarget {

    public final ActivityCityManager manager;

    public CityManagerListener(ActivityCityManager manager) {
        this.manager = manager;
    }
}
