/*
 * Shows the page named by the "url" extra in a WebView, with a close button, an optional checkbox
 * and a banner ad. The checkbox is shown only when a "DoNotShowAgainKey" extra is present, and
 * each toggle stores 1 or 0 under that key in the settings.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.core.AdManager;
import app.core.Settings;

import app.billing.BaseWeatherActivity;

public class ActivityBrowser extends BaseWeatherActivity {

  public WebView webView;

  public String dontShowAgainKey;

  public Settings settings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser);

    settings = WidgetUtils.getPrefs(this);

    webView = findViewById(R.id.web);

    View closeView = findViewById(R.id.close);
    closeView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });


    Intent intent = getIntent();
    String url = intent.getStringExtra("url");
    // Without a url the screen closes before the checkbox, the page load and the ad are set up;
    // the close listener is already attached.
    if (url == null) {
      finish();
      return;
    }
    this.dontShowAgainKey = intent.getStringExtra("DoNotShowAgainKey");

    CheckBox chkDontShowAgain = findViewById(R.id.chk_dont_show_again);
    if (dontShowAgainKey == null) {
      chkDontShowAgain.setVisibility(View.GONE);
    } else {
      chkDontShowAgain.setVisibility(View.VISIBLE);
      chkDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Written on every change, so the last state is what remains; unchecking stores 0 rather
          // than removing the key.
          settings.putInt2(dontShowAgainKey, isChecked ? 1 : 0);
        }
      });
    }

    webView.loadUrl(url);

    //AD*_BROWSER
    AdManager.AdLoader adLoader = new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/1111111111"));
    adLoader.showBannerInContainer(R.id.banner);
  }
}
