/*
 * Builds the widget configuration screen from the host activity. It picks the first configured
 * city, adds one radio button per city and resolves the widget type from the provider label. It
 * then wires the preview, transparency slider, two colour pickers and plus and minus buttons. Each
 * of the two early exits leaves the rest of the screen unbuilt.
 */
package es.garlelor.weather;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.billing.AlphaSeekBarListener;
import app.billing.WidgetCfgDecrementListener;
import app.billing.WidgetCfgIncrementListener;

public class WidgetConfigSetupTask implements Runnable {

    public final ActivityWidgetCfg.UpdateCallback callback;

    public WidgetConfigSetupTask(ActivityWidgetCfg.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ActivityWidgetCfg host = callback.cfg;

        // With no cities configured, an error is shown and setup stops before any view is touched.
        host.selectedLocation = WidgetUtils.getWidgetData(host).getFirstCity();
        if (host.selectedLocation == null) {
            host.showConfigError(1);
            return;
        }

        for (LocationData city : WidgetUtils.getWidgetData(host).getCities()) {
            RadioButton rb = (RadioButton) LayoutInflater.from(host.getApplicationContext()).inflate(R.layout.radio_button, null);
            RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, 0, 0, 5);
            rb.setLayoutParams(buttonParams);
            // The tag carries the city id, so the checked button identifies its city.
            rb.setTag(city.id);
            Spanned label = city.getLabel(host);
            // The current-location entry gets an extra small bold line under its label.
            if (city.isCurrent())
                label = (Spanned) TextUtils.concat(label, Html.fromHtml("<br><small><b>" + host.getResourceString(R.string.current_location) + "</b></small>"));
            rb.setText(label);
            host.locationGroup.addView(rb);
        }

        host.selectedType = host.widgetTypes.get(host.providerInfo.label);
        // An unknown widget type ends the setup.
        if (host.selectedType == null) {
            host.finish();
            return;
        }

        // previewLayout is assigned before the colour listeners that draw into it are created.
        host.previewLayout = host.findViewById(R.id.widget_preview);
        host.refreshPreview();

        SeekBar sbAlphaSlider = host.findViewById(R.id.sb_transparency);
        sbAlphaSlider.setOnSeekBarChangeListener(new AlphaSeekBarListener(host));

        RelativeLayout bg_colors = host.findViewById(R.id.bg_colors);
        // The background and text pickers come from the same renderer method but feed separate
        // listeners, which write backgroundColor and foregroundColor.
        bg_colors.addView(host.widgetRenderer.createColorPicker(new BackgroundColorListener(host)));

        RelativeLayout txt_colors = host.findViewById(R.id.txt_colors);
        txt_colors.addView(host.widgetRenderer.createColorPicker(new ForegroundColorListener(host)));

        host.findViewById(R.id.btn_plus).setOnClickListener(new WidgetCfgIncrementListener(host));

        host.findViewById(R.id.btn_minus).setOnClickListener(new WidgetCfgDecrementListener(host));
    }
}
