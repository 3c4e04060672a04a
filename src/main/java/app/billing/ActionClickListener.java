/*
 * Routes a click on an action button to one of two screens, picked by the kind fixed at
 * construction. Kinds 0 and 1 treat target and item as an icons screen and an icon pack, and open
 * that pack's page. Every other kind treats them as the main screen and a location, and hands a
 * runnable for that location to the main screen's action path.
 */
package app.billing;

import android.view.View;

import es.garlelor.weather.ActivityIcons;
import es.garlelor.weather.ActivityMain;
import es.garlelor.weather.IconPack;
import es.garlelor.weather.LocationData;

/**
 * Generic click listener for action buttons (location action, icon pack actions).
 * Each kind handles a different activity type:
 *   0, 1 = ActivityIcons action (open pack page)
 *   any other = ActivityMain location action
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The icon-pack constructor stores kind unchanged, so it must be 0 or 1 there; any other value
     * reaches the default branch, whose cast to ActivityMain throws ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object item;

    public ActionClickListener(ActivityIcons activity, IconPack item, int kind) {
        this.kind = kind;
        this.target = activity;
        this.item = item;
    }

    public ActionClickListener(ActivityMain activity, LocationData item) {
        // Fixed at 2 so a location click always takes the default branch.
        this.kind = 2;
        this.target = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ActivityIcons self = (ActivityIcons) target; IconPack pack = (IconPack) item;
                self.OpenPack(pack.id);
                break;
            }

            case 1: {
                ActivityIcons self = (ActivityIcons) target; IconPack pack = (IconPack) item;
                self.OpenPack(pack.id);
                break;
            }

            default: {
                ActivityMain self = (ActivityMain) target; LocationData loc = (LocationData) item;
                // The location is wrapped in a MainActionRunnable and passed with code 3 to
                // performAction, which decides when that runnable is run.
                self.performAction(3, new MainActionRunnable(self, loc));
                break;
            }
        }
    }
}
