/*
 * Click handler that sets the given layout to GONE, so the layout disappears and also gives up its
 * space in its parent.
 */
package app.billing;

import android.view.View;
import android.widget.RelativeLayout;

import es.garlelor.weather.ForecastFragment;

public class HideLayoutClickListener implements View.OnClickListener {

    public final RelativeLayout layout;

    public HideLayoutClickListener(ForecastFragment forecastFragment, RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
    }

}
