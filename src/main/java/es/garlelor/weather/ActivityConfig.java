/*
 * Settings screen that loads stored preferences into its widgets in onCreate, rebuilds the icon
 * pack list and the background location prompt in onResume, and writes the widgets' final state
 * back in onPause. There is no save button, so every change takes effect when the activity leaves
 * the foreground. The widget fields are kept so that onPause can read them. onPause changes the
 * provider only when selectedProvider is non-null, and changes the icon pack only when
 * selectedIconPack is non-null. Changing the provider builds a new weather manager and empties the
 * weather cache.
 */
package es.garlelor.weather;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.billing.BackgroundLocationPrompt;
import app.billing.BaseWeatherActivity;
import app.core.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityConfig extends BaseWeatherActivity {

    public Settings preferences;
    /**
     * Set only by the provider group's listener. That listener is attached after the initial
     * check, so this stays null unless the user changes the provider, and onPause then leaves
     * WEATHER_PROVIDER untouched.
     */
    public RadioButton selectedProvider;
    /**
     * The radio button of the checked icon pack row. buildIconPackRow sets it for the stored pack
     * and each row's listener sets it on a change; onPause stores its tag as ICONS.
     */
    public RadioButton selectedIconPack;
    public RadioGroup providerGroup;
    /**
     * Parallel to refreshIntervalLabels and indexed by the seek bar position. Each id parses as an
     * integer count of minutes.
     */
    public String[] refreshIntervalIds;
    public String[]  refreshIntervalLabels;
    public SeekBar intervalSeekBar;
    public TextView expireIntervalText;
    public CheckBox aqiCheckBox;
    public CheckBox sensorCommunityCheckBox;
    public RadioGroup unitsGroup;
    public RadioGroup iconsGroup;
    public BackgroundLocationPrompt locationPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);

        preferences = WidgetUtils.getPrefs(this);
        locationPermissions = new BackgroundLocationPrompt(this);

        // This is used to define the available intervals
        refreshIntervalLabels = getResources().getStringArray(R.array.refresh_intervals);
        refreshIntervalIds = getResources().getStringArray(R.array.refresh_intervals_ids);

        intervalSeekBar = findViewById(R.id.sb_expire);
        expireIntervalText = findViewById(R.id.expire_interval);
        List<String> list = Arrays.asList(refreshIntervalIds);
        // The stored refresh value is turned into text and looked up among the interval ids. A
        // value not in the list gives -1, which setProgress below clamps to the first
        // position.
        int seekBarPosition = list.indexOf(String.format("%s", preferences.getInt("WEATHER_REFRESH")));
        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
                // Shows the warning when the chosen id is below the minimum. For example, with ids
                // 15, 30, 60 and a minimum of 30, position 0 shows it, and onPause saves 30
                // instead of 15.
                if (Integer.parseInt(refreshIntervalIds[intervalSeekBar.getProgress()]) < WidgetUtils.getRefreshMinutes(ActivityConfig.this)) {
                    findViewById(R.id.too_small_interval).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.too_small_interval).setVisibility(View.GONE);
                }
                // The label is taken from the same index as the id, so both arrays must have the
                // same length and order.
                expireIntervalText.setText(String.format("%s", refreshIntervalLabels[value]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
            }
        });
        // The max is the last index, so every position maps to one id; five ids give positions 0
        // to 4.
        intervalSeekBar.setMax(refreshIntervalIds.length - 1);
        // The listener is attached before the max and progress are set, so setting the progress
        // fills in the label and the warning on first display. Moving this line above setMax would
        // clamp the position to the default max. The bar starts at 0, and setting the position it
        // already holds fires no listener, so a first position of 0 is reached from 1.
        if (seekBarPosition <= 0) intervalSeekBar.setProgress(1);
        intervalSeekBar.setProgress(seekBarPosition);

        unitsGroup = findViewById(R.id.rg_units);
        // Any stored value other than "metric" selects imperial.
        unitsGroup.check(preferences.getString("UNITS").equals("metric") ? R.id.rb_metric : R.id.rb_imperial);

        // Weather provider selector
        findViewById(R.id.weather_provider_section).setVisibility(WidgetUtils.remoteConfig.getString("multiple_providers").equals("true") ? View.VISIBLE : View.GONE);

        providerGroup = findViewById(R.id.rg_provider);
        // These tags are what onPause stores as WEATHER_PROVIDER. Any stored value other than
        // ClimaCell selects OpenWeather below.
        findViewById(R.id.rb_owm).setTag("OpenWeather");
        findViewById(R.id.rb_climacell).setTag("ClimaCell");
        // The check happens before the listener is attached, so the initial selection leaves
        // selectedProvider null.
        if (preferences.getString("WEATHER_PROVIDER").equals("ClimaCell")) {
            providerGroup.check(R.id.rb_climacell);
        } else {
            providerGroup.check(R.id.rb_owm);
        }
        providerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedProvider = findViewById(providerGroup.getCheckedRadioButtonId());
            }
        });

        // Icon pack selector
        iconsGroup = findViewById(R.id.rg_icons);

        findViewById(R.id.btn_icons_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityConfig.this, ActivityIcons.class);
                startActivity(intent);
            }
        });

        aqiCheckBox = findViewById(R.id.chk_enable_aqi);
        // Only a stored 1 counts as enabled; onPause writes back 1 or 0.
        aqiCheckBox.setChecked(preferences.getInt("ENABLE_AQI") == 1 ? true : false);

        sensorCommunityCheckBox = findViewById(R.id.chk_enable_sensorcommunity);
        sensorCommunityCheckBox.setChecked(preferences.getInt("ENABLE_SENSOR_COMMUNITY") == 1 ? true : false);

        // The system screen for a single app's notification settings exists from Android 8.0 (API
        // 26), so older devices hide the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById(R.id.configure_notifcations_container).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_configure_notifications).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These strings are the platform's app notification settings action and app
                    // package extra.
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.configure_notifcations_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Every value is re-saved on each pause, even if nothing changed.
        preferences.putInt2("ENABLE_AQI", aqiCheckBox.isChecked() ? 1 : 0);
        preferences.putInt2("ENABLE_SENSOR_COMMUNITY", sensorCommunityCheckBox.isChecked() ? 1 : 0);

        // The checked button's tag must name a BeneWeather.Metrics constant, because Enum.valueOf
        // below throws IllegalArgumentException for any other text.
        preferences.putString2("UNITS", findViewById(unitsGroup.getCheckedRadioButtonId()).getTag().toString());
        WeatherController weatherController = WidgetUtils.getWidgetData(this);
        BeneWeather.Metrics metrics = BeneWeather.Metrics.valueOf(preferences.getString("UNITS"));
        WeatherManager weatherManager = weatherController.weatherManager;
        if (weatherManager != null) {
            // The existing manager receives the new units as the enum ordinal, so a change of
            // units does not rebuild it.
            weatherManager.units = metrics.ordinal();
        }

        // The seek bar progress indexes the ids; the parsed minutes are raised to the minimum
        // before being stored, as the listener's warning told the user.
        int minutes = Integer.parseInt(refreshIntervalIds[intervalSeekBar.getProgress()]);
        // We apply the default minimum expiration again
        if (minutes < WidgetUtils.getRefreshMinutes(this)) {
            minutes = WidgetUtils.getRefreshMinutes(this);
        }
        preferences.putInt2("WEATHER_REFRESH", minutes);
        PeriodicUpdates.rescheduleAll(this, true); // Update background worker in any case

        // Null when the user never touched the provider group, which leaves the stored provider as
        // it was.
        if (selectedProvider != null) {
            String oldProvider = preferences.getString("WEATHER_PROVIDER");
            String newProvider = selectedProvider.getTag().toString();
            preferences.putString2("WEATHER_PROVIDER", newProvider);
            // A new manager is created and the cache emptied only when the provider actually
            // changes, so cached weather from the old provider is not reused.
            if (!oldProvider.equals(newProvider)) {
                logMessage("Reinitializing weather provider, was " + oldProvider + " now is " + newProvider);
                WidgetUtils.getSource(this).refreshApisIfNeeded();
                WeatherController weatherControl = WidgetUtils.getWidgetData(ActivityConfig.this);
                weatherControl.weatherManager = weatherControl.createWeatherManager(ActivityConfig.this);
                weatherControl.weatherCache.clear();
            }
        }

        // Non-null once any row has been checked, including the stored pack checked on load, so
        // ICONS is rewritten on each pause.
        if (selectedIconPack != null) {
            String packId = selectedIconPack.getTag().toString();
            logMessage("Setting icon pack to: " + packId);
            preferences.putString2("ICONS", packId);
            // Reset global reference
            WidgetUtils.iconSet = null;
        }

    }

    /**
     * Click handler chosen by view tag, and any other tag does nothing. The bar clamps at 0 and at
     * the max, and the change listener updates the label and the warning.
     */
    public void IncreaseDecrease(View v) {
        String tag = v.getTag().toString();
        switch (tag) {
            case "inc_data":
                intervalSeekBar.incrementProgressBy(1);
                break;
            case "dec_data":
                intervalSeekBar.incrementProgressBy(-1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Draw icon packs list
        iconsGroup.removeAllViews();
        // A pack built from the context alone is always the first row. After it come only the
        // updater's packs that are downloaded, so packs fetched or removed in ActivityIcons show
        // up on return.
        iconsGroup.addView(buildIconPackRow(new IconPack(this)));
        for (IconPack pack : WidgetUtils.updater.iconPacks) {
            if (pack.isDownloaded()) {
                iconsGroup.addView(buildIconPackRow(pack));
            }
        }

        View locationPermissionsGroup = findViewById(R.id.background_location_permit);
        // Checked on every resume, so a permission granted elsewhere hides the group when the user
        // comes back.
        if (!locationPermissions.hasBackgroundPermission()) {
            locationPermissionsGroup.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_allow_background_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationPermissions.showPermissionDialog(ActivityConfig.this, null);
                }
            });
            findViewById(R.id.btn_how_we_use_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityConfig.this, ActivityLocationUse.class);
                    startActivity(intent);
                }
            });
        } else {
            locationPermissionsGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates one selectable row for a pack. It sets the title, tags the button with pack.id,
     * checks the button if that id is the stored ICONS value, fills a preview strip from the
     * pack's PNG files, and shows the unavailable note when the pack is not eligible.
     */
    public final View buildIconPackRow(IconPack pack) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View row = inflater.inflate(R.layout.row_select_icon_pack, null);
        LinearLayout packPreview = row.findViewById(R.id.pack_preview);
        // The button sits inside an inflated row rather than directly in the RadioGroup, so the
        // group does not make the rows exclusive; the listener below does that instead.
        final RadioButton radioButton = row.findViewById(R.id.rb_icon_pack);
        TextView unavailableText = row.findViewById(R.id.pack_temp_unavailable);
        radioButton.setText(pack.getTitle(WidgetUtils.getUpdater(this)));
        radioButton.setTag(pack.id);
        if (preferences.getString("ICONS").equals(pack.id)) {
            // Checked before the listener is attached, so no callback fires here.
            radioButton.setChecked(true);
            selectedIconPack = radioButton;
        }
        // Clicking B while A is selected: B's callback unchecks A, A's own callback runs with
        // selectedIconPack still A and sets it to A again, then B's callback finishes by setting
        // it to B. The isChecked argument is never read.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Unchecks the previously selected pack
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectedIconPack != null) {
                    selectedIconPack.setChecked(false);
                }
                selectedIconPack = (RadioButton)buttonView;
            }
        });

        ArrayList<ImageView> previewIcons = new ArrayList<ImageView>();
        AssetManager assets;
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // The default pack is read from the app assets; other packs are read from a folder named
        // storagePath plus the id.
        if (pack.id.equals("default")) {
            assets = pack.context.getAssets();
            try {
                for (String f : assets.list("icons/default")) {
                    // Matches any name containing ".png" anywhere, not only at the end.
                    if (f.contains(".png")) {
                        InputStream is = assets.open("icons/default/" + f);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 halves each side, so a 200x200 icon decodes to
                        // 100x100, a quarter of the pixels.
                        options.inSampleSize = 2;
                        bitmaps.add(BitmapFactory.decodeStream(is, null, options));
                        is.close();
                    }
                }
            } catch (Exception e) {
                // A failure ends the loop, but the icons decoded before it are still shown and the
                // row is still returned.
                pack.log("Exception in resources: " + e.toString());

            }
        } else {
            File directory = new File(pack.storagePath + pack.id);
            try {
                // listFiles returns null when the folder is missing. The resulting exception is
                // caught below, so the row is shown with no previews.
                for (File f : directory.listFiles()) {
                    if (f.getName().contains(".png")) {
                        FileInputStream is = new FileInputStream(f);
                        Bitmap bitmap;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        bitmap = BitmapFactory.decodeStream(is, null, options);
                        bitmaps.add(bitmap);
                        is.close();
                    }
                }
            } catch (Exception e) {
                pack.log("Error while reading icons: " + e.toString());
            }
        }

        for (Bitmap bitmap : bitmaps) {
            ImageView entry = new ImageView(pack.context);
            // Each preview is a fixed 100 by 100 pixels, whatever the bitmap's size.
            entry.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
            entry.setImageBitmap(bitmap);
            previewIcons.add(entry);
        }
        for (ImageView preview : previewIcons) {
            packPreview.addView(preview);
        }

        // An ineligible pack can still be selected here; it only gets the unavailable note.
        if (!pack.isEligible(this)) {
            unavailableText.setVisibility(View.VISIBLE);
        } else {
            unavailableText.setVisibility(View.GONE);
        }

        return row;
    }

    public void OpenURL(View v) {
        String url = "https://" + ((TextView)v).getText().toString();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }
}
