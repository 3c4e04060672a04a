/*
 * Shows the text passed in the launching intent's EXTRA_TEXT extra in a text view that scrolls by
 * itself through its movement method, with no surrounding scroll container needed.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import app.billing.BaseWeatherActivity;

public class ActivityTextViewer extends BaseWeatherActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textviewer);
        ((TextView) findViewById(R.id.tv_content)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
