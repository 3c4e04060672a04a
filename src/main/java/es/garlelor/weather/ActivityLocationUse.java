/*
 * Explains how location is used. The single button stores the "don't show" checkbox as
 * DONT_SHOW_LOC_DISCLAIMER, 1 or 0, and then closes the screen.
 */
package es.garlelor.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.billing.BaseWeatherActivity;

public class ActivityLocationUse extends BaseWeatherActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_use);

        final CheckBox dontShowCheckBox = findViewById(R.id.chk_dont_show);

        findViewById(R.id.btn_i_understand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only from this button; leaving by Back stores nothing.
                WidgetUtils.getPrefs(ActivityLocationUse.this)
                    .putInt2("DONT_SHOW_LOC_DISCLAIMER", dontShowCheckBox.isChecked() ? 1 : 0);
                ActivityLocationUse.this.finish();
            }
        });
    }
}
