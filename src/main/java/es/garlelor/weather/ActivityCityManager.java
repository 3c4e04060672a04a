/*
 * Lets the user search for a place by name and add a chosen result to the saved locations. Each
 * keystroke restarts a 750 ms timer whose task runs performSearch on the UI thread, and the search
 * button runs it at once after hiding the keyboard. performSearch clears the old results and
 * starts a GeocodeSearchTask on a new thread that reports to a CityManagerListener. The add button
 * reads the checked result's LocationData tag and starts a TimeZoneTask with a CityAddCallback
 * only if no saved location matches it, then closes the screen. searchTimer is shared by the text
 * watcher and onDestroy.
 */
package es.garlelor.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import app.billing.BaseWeatherActivity;
import app.billing.RadioCheckedListener;
import app.core.AdManager;

public class ActivityCityManager extends BaseWeatherActivity {

  /**
   * Holds the pending search delay; it is replaced on each keystroke, so only the last keystroke
   * in a burst triggers a search.
   */
  public Timer searchTimer;

  // --------------------------------------------------------------------------------------------- Variables bound to the layout fields
  public RadioGroup resultsGroup;
  public EditText searchInput;
  public Button addSelectedButton;
  public ProgressBar searchProgress;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_city_manager);

    // -------------------------------------------------------------------------------------------  bind activity variables
    resultsGroup = findViewById(R.id.rg_results);
    searchInput = findViewById(R.id.location_pattern);
    addSelectedButton = findViewById(R.id.btn_add_selected);
    searchProgress = findViewById(R.id.progress_search);


    // ------------------------------------------------------------------------------------------------------------------------------------------ bind actions
    View search = findViewById(R.id.btn_search);
    search.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // hide the soft keyboard
        Activity activity = ActivityCityManager.this;
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token; with nothing focused, a new View that is
        // not attached is used instead, and its token is null.
        inputManager.hideSoftInputFromWindow((currentFocus == null ? new View(activity) : currentFocus)
            .getWindowToken(), 0);
        performSearch(ActivityCityManager.this);
      }
    });

    View clear = findViewById(R.id.btn_clear);
    clear.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        resultsGroup.removeAllViews();
        addSelectedButton.setVisibility(View.GONE);
        searchInput.setText("");
      }
    });

    addSelectedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // getCheckedRadioButtonId is -1 when nothing is checked, so findViewById gives null and
        // the click does nothing.
        RadioButton input = findViewById(resultsGroup.getCheckedRadioButtonId());
        if (input != null) {
          LocationData data = (LocationData) input.getTag();

          boolean cityFound = false;
          for (LocationData loc : LocationData.loadAll(ActivityCityManager.this)) {
            // cityFound is overwritten on each pass, so the loop stops at the first match; only
            // name, district and country are compared, not coordinates.
            cityFound = loc.name.equals(data.name) && loc.district.equals(data.district) && loc.country.equals(data.country);
            if (cityFound) {
              break;
            }
          }

          if (!cityFound) {
            WeatherBase base = new WeatherBase(ActivityCityManager.this);
            CityAddCallback callback = new CityAddCallback(ActivityCityManager.this, data);
            // The time zone lookup runs on its own thread and reports to the callback, which holds
            // the chosen data; the activity finishes without waiting for it.
            Thread t = new Thread(new TimeZoneTask(base, data.latitude, data.longitude, callback));
            t.start();
          }

          if (cityFound) {
            WidgetUtils.showToast(ActivityCityManager.this, getResourceString(R.string.city_already_added));
          } else {
            // This toast appears as soon as the lookup starts, before the callback has run.
            WidgetUtils.showToast(ActivityCityManager.this, getResourceString(R.string.city_was_added));
          }

          finish();
        }
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {}

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Restart the search delay
        if (searchTimer != null) {
          searchTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so each keystroke creates a new one; its task
        // runs on the timer thread, which is why performSearch is posted to the UI thread.
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {

          @Override
          public void run() {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                performSearch(ActivityCityManager.this);
              }
            });
          }
        }, 750);
      }
    });

    //AD*_CITY_MANAGER
    AdManager.AdLoader adLoader = new AdManager.AdLoader(this, WidgetUtils.buildAdConfig(this, "ca-app-pub-0000000000000000/1111111111"));
    adLoader.showBannerInContainer(R.id.banner_add_city);
  }

  @Override
  public void onDestroy() {
    // A search still waiting for its delay is dropped with the screen.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
    super.onDestroy();
  }

  // Called when a new search is initiated
  public static void performSearch(ActivityCityManager activity) {
    String pattern = activity.searchInput.getText().toString();

    // Cleanup radio group
    activity.addSelectedButton.setVisibility(View.GONE);
    activity.resultsGroup.removeAllViews();
    // A new RadioCheckedListener is attached on every search, replacing the previous one.
    activity.resultsGroup.setOnCheckedChangeListener(new RadioCheckedListener(activity));

    // Fewer than three characters, including an empty field, leaves the results cleared and stops
    // here; for example "ma" only clears, while "mad" searches.
    if (activity.searchInput.getText().length() < 3) {
      // Abort search
      return;
    }
    activity.searchProgress.setVisibility(View.VISIBLE);
    LocationResolver resolver = new LocationResolver(activity, activity.getResourceString(R.string.locale));
    CityManagerListener listener = new CityManagerListener(activity);
    // Each search starts its own thread, and threads from earlier searches are not stopped.
    new Thread(new GeocodeSearchTask(resolver, pattern, listener)).start();
  }

  // Helper function to show a message instead of search results
  public static void showMessage(ActivityCityManager activity, String message) {
    // Replaces all results with one styled TextView; the add button's visibility is left
    // unchanged.
    activity.resultsGroup.removeAllViews();

    TextView text = new TextView(new ContextThemeWrapper(activity, R.style.Txt));
    text.setText(message);
    activity.resultsGroup.addView(text);
  }
}
