/*
 * Subclass of LocationHelper.LocationTracker that only forwards context, settings and logger to
 * its parent and adds no behavior of its own.
 */
package app.billing;

import android.content.Context;

import app.core.LocationHelper;
import app.core.Logger;
import app.core.Settings;

public class ProviderSelectionAdapter extends LocationHelper.LocationTracker {

    public ProviderSelectionAdapter(Context context, Settings settings, Logger logger) {
        super(context, settings, logger);
    }

}
