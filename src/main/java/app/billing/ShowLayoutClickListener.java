/*
 * Click handler that makes the given layout VISIBLE again, undoing the GONE that
 * HideLayoutClickListener sets when both hold the same layout.
 */
package app.billing;

import android.view.View;
import android.widget.RelativeLayout;

import es.garlelor.weather.ForecastFragment;

public class ShowLayoutClickListener implements View.OnClickListener {

    public final RelativeLayout layout;

    public ShowLayoutClickListener(ForecastFragment forecastFragment, RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.VISIBLE);
    }

}
