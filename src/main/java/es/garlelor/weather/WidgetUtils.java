/*
 * Holds the app's shared services as lazily created static singletons, among them settings, widget
 * data, the API source, the icon pack, the billing updater and loggers. Each getter builds its
 * object on the first call and returns that instance afterwards, so the first context passed is
 * the one kept. Other helpers count placed widgets and choose condition and moon icons. They also
 * keep per-level alert lists of location ids in settings and pick a random value from a
 * comma-separated remote config string.
 */
package es.garlelor.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import app.billing.ApiDatabase;
import app.billing.ApiSourceLoader;
import app.billing.IconPackBilling;
import app.billing.RemoteConfigLoader;
import app.billing.InstallerSource;
import app.core.AdManager;
import app.core.BillingManager;
import app.core.CrashReporter;
import app.core.Logger;
import app.core.Settings;
import util.ErrorCodes;

public class WidgetUtils {

    /**
     * Shared remote config source read by pickRandom.
     */
    public static RemoteConfigLoader remoteConfig = new RemoteConfigLoader();

    /**
     * Defaults handed to the Settings instance in getPrefs; WEATHER_REFRESH starts at 120 and
     * UNITS at metric.
     */
    public static Settings.Defaults defaultPrefs = new Settings.Defaults() {{
        intValues.put("WEATHER_REFRESH", 120);
        intValues.put("MAP_TYPE", 1);
        intValues.put("ENABLE_AQI", 1);
        intValues.put("ENABLE_SENSOR_COMMUNITY", 1);
        intValues.put("PASSIVE_LOCATION", 1);
        stringValues.put("UNITS", "metric");
        stringValues.put("ICONS", "default");
        floatValues.put("CAMERA_ZOOM", 8F);
        floatValues.put("CAMERA_ZOOM_MINIMAP", 10F);
        booleanValues.put("MAP_CHK_AQI_DATA", true);
        booleanValues.put("MAP_CHK_SC_DATA", true);
        booleanValues.put("MAP_RB_SC25", true);
    }};

    /**
     * Most of these are filled on first use by the getters below and stay null until then.
     */
    public static Settings prefs;
    public static WeatherController widgetData;
    public static ApiDatabase apiDatabase;
    public static IconPackResources iconSet;
    public static ApiSourceLoader source;
    public static IconPackBilling updater;
    public static CrashReporter crashReporter;
    public static Logger logger;
    public static Logger workerLogger;

    /**
     * Sums placed instances over the six widget provider classes; without an AppWidgetManager it
     * returns 0.
     */
    public static int countWidgets(Context context) {

        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        if (wm != null) {
            ComponentName[] widgetComponents = new ComponentName[]{
                    new ComponentName(context, WidgetForecast.class),
                    new ComponentName(context, WidgetNow.class),
                    new ComponentName(context, WidgetComplete.class),
                    new ComponentName(context, WidgetSmall.class),
                    new ComponentName(context, WidgetNowAndForecast.class),
                    new ComponentName(context, WidgetClock.class)
            };

            int activeWidgets = 0;
            for (ComponentName component : widgetComponents) {
                // Each provider adds its count of ids, so two clocks and one small widget give 3.
                int[] widgetIDs = wm.getAppWidgetIds(component);
                activeWidgets += widgetIDs.length;
            }

            getLogger().log("CountWidgets(): " + activeWidgets);
            return activeWidgets;
        } else {
            return 0;
        }
    }

    public static ApiSourceLoader getSource(Context context) {

        // An existing apiDatabase is reused rather than opening another.
        if (source == null) {
            if (apiDatabase == null)
                apiDatabase = new ApiDatabase(context);
            source = new ApiSourceLoader(context, apiDatabase);
        }

        return source;
    }

    public static IconPackBilling getUpdater(Context context) {

        if (updater == null) {
            // Installer ordinal 0 selects the Google store, 1 selects Samsung, and any other value
            // selects Unsupported; the choice is made once and kept.
            switch (ErrorCodes.ordinal(InstallerSource.getInstallerType(context))) {
                default:
                    updater = new IconPackBilling(getLogger(), context, BillingManager.Store.Unsupported, true);
                    break;
                case 0:
                    updater = new IconPackBilling(getLogger(), context, BillingManager.Store.Google, true);
                    break;
                case 1:
                    updater = new IconPackBilling(getLogger(), context, BillingManager.Store.Samsung, true);
                    break;
            }
        }
        return updater;
    }

    public static int getRefreshInterval(Context ctx) {

        // Reads the WEATHER_REFRESH setting, which is 120 unless it was changed.
        return WidgetUtils.getPrefs(ctx).getInt("WEATHER_REFRESH");
    }

    /**
     * Returns the icon for a condition from the pack named in the ICONS setting. It falls back to
     * the pack's default icon when inputs are null, the code is unknown or loading fails.
     */
    public static Bitmap getIconBitmap(Context context, LocationData city, WeatherManager.ForecastItem condition) {

        // The icon pack is built once, so a later change to ICONS does not rebuild it here.
        if (iconSet == null) {
            getLogger().log("INITIALIZING IconsMgr");
            iconSet = new IconPackResources(context, getPrefs(context).getString("ICONS"));
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes the default icon at half width and half height.
        options.inSampleSize = 2;
        Bitmap defaultIcon = BitmapFactory.decodeResource(iconSet.resources, R.drawable.icon, options);

        // City, condition, its icon and the icon code must all be present before a descriptor is
        // looked up.
        if (city != null && condition != null && condition.icon != null && condition.icon.code != null) {
            IconPackResources.IconDescriptor descriptor = iconSet.descriptors.get(condition.icon.code);
            if (descriptor == null) {
                iconSet.log("Returning default icon for: " + condition.icon.code);
                return defaultIcon;
            }
            // variant 1 picks day or night from the location's daylight, 2 forces day, others night
            int variant = condition.icon.variant;
            if (variant != 1) {
                try {
                    return iconSet.loadIcon(variant == 2 ? descriptor.dayFile : descriptor.nightFile);
                } catch (Exception e) {
                    iconSet.log("Failed to load icon: " + e.toString());
                    return defaultIcon;
                }
            }
            try {
                // For variant 1 the day file is chosen when isInRange returns true for the
                // sunrise, sunset and the city's time zone; otherwise the night file is used.
                return iconSet.loadIcon(condition.isInRange(condition.sunrise, condition.sunset, city.timeZone, condition) ? descriptor.dayFile : descriptor.nightFile);
            } catch (Exception e) {
                iconSet.log("Failed to load icon: " + e.toString());
                return defaultIcon;
            }
        }
        iconSet.log("Returning def icon because nulls in call: city: " + city + ", condition: " + condition);
        return defaultIcon;
    }


    /**
     * Created on the first call and shared afterwards.
     */
    public static Logger getLogger() {
        if (logger == null)
            logger = new Logger("Weather", null);
        return logger;
    }

    /**
     * Premium users get 0 and everyone else gets 120; this does not read WEATHER_REFRESH.
     */
    public static int getRefreshMinutes(Context ctx) {

        if (isPremium(ctx)) {
            return 0;
        }
        return 120;
    }

    public static Drawable getMoonIcon(Context context, WeatherManager.ForecastItem.MoonPhase phase) {

        // The map is rebuilt on each call. phase must be one of the eight mapped values, since a
        // missing key would unbox null and throw.
        final HashMap<WeatherManager.ForecastItem.MoonPhase, Integer> MOONS = new HashMap<WeatherManager.ForecastItem.MoonPhase, Integer>() {{
            put(WeatherManager.ForecastItem.MoonPhase.New, R.drawable.moon_new);
            put(WeatherManager.ForecastItem.MoonPhase.WaxingCrescent, R.drawable.moon_waxing_crescent);
            put(WeatherManager.ForecastItem.MoonPhase.FirstQuarter, R.drawable.moon_first_quarter);
            put(WeatherManager.ForecastItem.MoonPhase.WaxingGibbous, R.drawable.moon_waxing_gibbous);
            put(WeatherManager.ForecastItem.MoonPhase.Full, R.drawable.moon_full);
            put(WeatherManager.ForecastItem.MoonPhase.WaningGibbous, R.drawable.moon_waning_gibbous);
            put(WeatherManager.ForecastItem.MoonPhase.ThirdQuarter, R.drawable.moon_third_quarter);
            put(WeatherManager.ForecastItem.MoonPhase.WaningCrescent, R.drawable.moon_waning_crescent);
        }};

        return context.getResources().getDrawable(MOONS.get(phase));
    }

    public static Settings getPrefs(Context context) {

        // The first context given creates the single Settings instance, backed by defaultPrefs.
        if (prefs == null) {
            prefs = new Settings(context, "es.garlelor.weather", null, defaultPrefs);
        }
        return prefs;
    }

    public static String getCacheDir(Context context) {

        // The trailing slash lets callers append a file name directly.
        return context.getExternalCacheDir().getPath() + "/";
    }

    public static DateFormat getTimeFormat(TimeZone tz) {

        // A new format is made on each call, in the default locale's time style and set to the
        // given zone.
        DateFormat timeFormat = SimpleDateFormat.getTimeInstance();
        timeFormat.setTimeZone(tz);
        return timeFormat;
    }

    public static String getTokenId(Context context) {

        return getPrefs(context).getString("TOKEN_ID");
    }

    public static WeatherController getWidgetData(Context ctx) {

        if (widgetData == null)
            widgetData = new WeatherController(ctx);
        return widgetData;
    }

    /**
     * Writes to a worker path inside the external cache directory, fixed on the first call.
     */
    public static Logger getWorkerLogger(Context context) {
        if (workerLogger == null)
            workerLogger = new Logger("Weather", context.getExternalCacheDir().getPath() + "/worker");
        return workerLogger;
    }

    public static boolean isPremium(Context ctx) {

        Settings p = WidgetUtils.getPrefs(ctx);
        // Either weather_plus or weather_plus_yearly set to 1 counts as premium.
        return (p.getInt("weather_plus") == 1 || p.getInt("weather_plus_yearly") == 1);
    }

    public static boolean hasAlert(Context ctx, int level, LocationData location) {

        Settings prefs = WidgetUtils.getPrefs(ctx);

        String KEY;
        // The list key comes from the level's ErrorCodes ordinal: 0 is severe conditions, 2
        // official alerts, 3 air quality, and anything else forthcoming rain.
        switch (ErrorCodes.ordinal(level)) {
            case 0:
                KEY = "SEVERE_CONDITIONS_LIST";
                break;
            case 2:
                KEY = "OFFICIAL_ALERTS_LIST";
                break;
            case 3:
                KEY = "AQI_ALERTS_LIST";
                break;
            default:
                KEY = "FORTHCOMING_RAIN";
        }
        // True when the location id appears anywhere in that stored list.
        for (String id : prefs.getStringList(KEY)) {
            if (id.equals(location.id))
                return true;
        }
        return false;
    }

    public static String pickRandom(String key) {

        // Example: a remote value a,b,c returns one of the three at random, and a value without a
        // comma comes back unchanged. A lone comma splits to an empty array, so the length check
        // keeps it as it is.
        String result = remoteConfig.getString(key);
        if (result.contains(",")) {
            String[] aux = result.split("\\,");
            if (aux.length >= 1) {
                result = aux[new Random().nextInt(aux.length)];
            }
        }
        return result;
    }

    public static void updateAlertList(Context ctx, int level, int enable, LocationData location) {

        Settings prefs = WidgetUtils.getPrefs(ctx);

        List<String> current_alerts;
        String KEY;
        // Here the raw level picks the key directly: 1 is severe conditions, 3 official alerts, 4
        // air quality, and anything else forthcoming rain.
        if (level == 1)
            KEY = "SEVERE_CONDITIONS_LIST";
        else if (level == 3)
            KEY = "OFFICIAL_ALERTS_LIST";
        else if (level == 4)
            KEY = "AQI_ALERTS_LIST";
        else
            KEY = "FORTHCOMING_RAIN";

        current_alerts = prefs.getStringList(KEY);

        // enable 1 adds the location; any other value removes it.
        if (enable == 1) {

            // The id is appended only when hasAlert reports it absent.
            if (!hasAlert(ctx, level, location))
                current_alerts.add(location.id);

        } else {
            // Removal builds a new list of every other id, so all repeated copies of this id are
            // dropped.
            ArrayList<String> updated_alerts = new ArrayList<String>();

            // Removal drops only this location's id, the same rule as hasAlert.
            for (String id : current_alerts) {
                if (!id.equals(location.id))
                    updated_alerts.add(id);
            }
            current_alerts = updated_alerts;
        }
        // Settings logging is switched on only for this write.
        prefs.logging = true;
        prefs.putStringList(KEY, current_alerts);
        prefs.logging = false;
    }

    public static void showToast(Context ctx, String text) {

        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the static logger field as it stands, together with a wrapped context and the ad unit
     * id.
     */
    public static AdManager.AdConfig buildAdConfig(Context ctx, String adUnitId) {
        return new AdManager.AdConfig(
                logger,
                new AppContext(ctx), adUnitId);
    }

    /**
     * The ad context AdManager reads the premium state from.
     */
    public static class AppContext implements AdManager.AdContext {
        public Context context;

        public AppContext(Context context) {
            this.context = context;
        }
    }

    public static String getString(Context ctx, int stringId) {

        // Resolves a string resource through the given context's resources.
        return ctx.getResources().getString(stringId);
    }
}
