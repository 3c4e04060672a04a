/*
 * Supplies the content of a map marker's info window: a vertical LinearLayout holding one TextView
 * with the marker title, in the Txt style and map_marker_text colour. Markers without a title get
 * no custom content.
 */
package app.billing;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import es.garlelor.weather.R;
import maps.internal.Marker;

public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
    public Context context;

    public MarkerInfoAdapter(Context context) {
        this.context=context;
        context.getResources();
    }

    @Override
    public View getInfoContents(Marker marker) {

        String info = marker.getTitle();
        // Returning null for a null or empty title lets the map fall back to its default content.
        if(info==null||info.length()<1){
            return null;
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        String title = marker.getTitle();

        TextView titleText = new TextView(context);
        titleText.setTextAppearance(context, R.style.Txt);
        titleText.setTextColor(context.getResources().getColor(R.color.map_marker_text));
        titleText.setText(title);
        row.addView(titleText);
        return row;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame, so only getInfoContents customises what
        // goes inside it.
        return null;
    }
}
