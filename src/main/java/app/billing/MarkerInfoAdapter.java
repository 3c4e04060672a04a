package app.billing;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.garlelor.weather.R;

public class MarkerInfoAdapter implements l4.b_2.a_2 {
    public Context context;

    public MarkerInfoAdapter(Context context) {
        this.context=context;
        context.getResources();
    }

    @Override
    public View b(n4.a_2 marker) {

        String info = marker.a();
        if(info==null||info.length()<1){
            return null;
        }

        // The text is read once more below as the title, so the row shows the same string that
        // passed the check.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        String title = marker.a();

        TextView titleText = new TextView(context);
        titleText.setTextAppearance(context, R.style.Txt);
        titleText.setTextColor(context.getResources().getColor(R.color.map_marker_text));
        titleText.setText(title);
        row.addView(titleText);
        return row;
    }

    @Override
    public View a(n4.a_2 marker) {
        // Always returns null for this callback.
        return null;
    }
}
