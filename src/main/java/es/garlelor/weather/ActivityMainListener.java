/*
 * Implements c_2 by holding the ActivityMain passed to its constructor.
 */
package es.garlelor.weather;

import j8.j_2.c_2;

public final class ActivityMainListener implements c_2 {

    /**
     * Final, so it is set only by the constructor.
     */
    public final ActivityMain activityMain;

    public ActivityMainListener(final ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

}
