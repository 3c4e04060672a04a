/*
 * Registers the app's notification channels and turns forecast data for a location into posted
 * notifications. checkAlerts and checkSevereCondition each read a Forecast and decide which items
 * deserve a notification, and both post through notify. notify gives each channel and location
 * pair a lasting notification id. Settings is the shared state: it holds per-item "already issued"
 * markers so repeated checks do not notify twice, the allocated notification ids, and the text
 * logs that grow with every check. The channels are created in the constructor, so on API 26 and
 * later each notify targets a channel that is already registered.
 */
package es.garlelor.weather;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.core.Settings;
import es.garlelor.weather.WeatherManager.Forecast;
import es.garlelor.weather.WeatherManager.ForecastItem;
import text.TextFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NotificationHelper extends androidx.fragment.app.ContextHelper {
    /**
     * Settings for one notification channel. id is both the key in channels and the Android
     * channel id, importance is a NotificationManager importance constant, and sound is a raw
     * resource id that soundUri turns into a URI.
     */
    public static class ChannelConfig {
        public String id;
        public String name;
        public String description;
        public int importance;
        public int sound;

        public ChannelConfig(String id, String name, String description, int importance, int sound)
        {
            this.id = id;
            this.name = name;
            this.description = description;
            this.importance = importance;
            this.sound = sound;
        }
    }

    /**
     * Pairs the text of a coming rain/snow notification with the drawable id that is decoded as
     * its large icon.
     */
    public static class TextIcon {
        public String text;
        public int icon;

        public TextIcon(String text, int icon)
        {
            this.text = text;
            this.icon = icon;
        }
    }

    /**
     * Channel configs keyed by their id. Callers look them up by literal id, and an id not put in
     * the constructor yields null.
     */
    public HashMap<String, ChannelConfig> channels = new HashMap<>();

    public Settings settings;

    public NotificationManagerCompat notificationManager;

    public NotificationHelper(Context c)
    {
        super(c);

        // Shared store for the issued markers, the notification ids and the logs that every check
        // below uses.
        settings = WidgetUtils.getPrefs(c);
        notificationManager = NotificationManagerCompat.from(c);

        channels.put("GOVERNMENT_ALERTS", new ChannelConfig("GOVERNMENT_ALERTS", getString(R.string.channel_official_alerts), getString(R.string.ch_official_alerts_desc), NotificationManager.IMPORTANCE_HIGH, R.raw.gov_alert));
        channels.put("SEVERE_WEATHER", new ChannelConfig("SEVERE_WEATHER", getString(R.string.channel_severe_weather), getString(R.string.ch_severe_weather_desc), NotificationManager.IMPORTANCE_HIGH, R.raw.weather_alert));
        channels.put("RAIN_SNOW", new ChannelConfig("RAIN_SNOW", getString(R.string.channel_coming_rainsnow), getString(R.string.ch_coming_snowrain_desc), NotificationManager.IMPORTANCE_HIGH, R.raw.weather_alert));
        channels.put("AQI_ALERTS", new ChannelConfig("AQI_ALERTS", getString(R.string.channel_aqi_title), getString(R.string.channel_aqi_desc), NotificationManager.IMPORTANCE_HIGH, R.raw.weather_alert));
        channels.put("WEATHER_BACKGROUND_UPDATES", new ChannelConfig("WEATHER_BACKGROUND_UPDATES", getString(R.string.channel_bgupdate_title), getString(R.string.channel_bgupdate_title), NotificationManager.IMPORTANCE_LOW, R.raw.weather_alert));
        channels.put("WEATHER_FORECASTS", new ChannelConfig("WEATHER_FORECASTS", getString(R.string.channel_weather_forecasts), getString(R.string.channel_weather_forecasts_desc), NotificationManager.IMPORTANCE_LOW, R.raw.weather_alert));
        channels.put("GENERAL_NOTIFICATIONS", new ChannelConfig("GENERAL_NOTIFICATIONS", getString(R.string.channel_general), getString(R.string.channel_general_desc), NotificationManager.IMPORTANCE_DEFAULT, R.raw.weather_alert));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26+
            NotificationManager notificationManager = c.getSystemService(NotificationManager.class);

            // Each config becomes a system channel. On older releases notify applies the same
            // sound and importance to each notification instead.
            for(String channelId : channels.keySet()) {
                ChannelConfig config = channels.get(channelId);
                NotificationChannel channel = new NotificationChannel(config.id, config.name, config.importance);
                channel.setDescription(config.description);
                // Once the system already has a channel, creating it again can update its name and
                // description but not its sound or importance, so edits to those two values do not
                // reach an existing channel.
                channel.setSound(soundUri(config.sound), Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build() : null);
                channel.setImportance(config.importance);

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Appends text to the string stored under the given key, so each log grows by concatenation
     * across calls. The caller supplies any trailing newline.
     */
    public void appendLog(String channel, String text)
    {
        settings.putString2(channel, settings.getString(channel) + text);
    }

    /**
     * Returns a label only when precipitationChance is at least 90. rainMm from 7.6 up to but not
     * including 50 gives heavy rain, and 50 or more gives violent rain. A lower amount or a null
     * item gives null; for example, 60 mm at 95% returns the violent rain text.
     */
    public String rainDescription(ForecastItem item)
    {
        if(item != null && item.precipitationChance >= 90) {
            if (item.rainMm >= 7.6f && item.rainMm < 50.0f)
                return getString(R.string.heavy_rain);
            else if (item.rainMm >= 28.5f)
                return getString(R.string.violent_rain);
        }

        return null;
    }

    /**
     * Returns a label only when precipitationChance is at least 90. snowMm from 1 up to but not
     * including 5 gives moderate snow, and 5 or more gives heavy snow; for example, 3.2 at 92%
     * gives moderate snow. Anything else, or a null item, gives null.
     */
    public String snowDescription(ForecastItem item)
    {
        if(item != null && item.precipitationChance >= 90) {
            if (item.snowMm >= 1.0f && item.snowMm < 5.0f)
                return getString(R.string.moderate_snow);
            else if (item.snowMm >= 5.0f)
                return getString(R.string.heavy_snow);
        }

        return null;
    }

    /**
     * Maps windSpeed to a label by fixed bands: from 20.8 below 24.5 strong, from 24.5 below 28.5
     * storm, from 28.5 below 32.7 violent, and 32.7 and above hurricane. Below 20.8 it returns
     * null; for example, 25.0 gives the storm text. Unlike the rain and snow checks, it ignores
     * precipitationChance and reads item without a null test.
     */
    public String windDescription(ForecastItem item)
    {
        if(item.windSpeed >= 20.8f && item.windSpeed < 24.5f)
            return getString(R.string.strong_wind);
        else if(item.windSpeed >= 24.5f && item.windSpeed < 28.5f)
            return getString(R.string.storm_wind);
        else if(item.windSpeed >= 28.5f && item.windSpeed < 32.7f)
            return getString(R.string.violent_wind);
        else if(item.windSpeed >= 32.7f)
            return getString(R.string.hurricane);

        return null;
    }

    /**
     * Decodes a drawable resource into the large-icon bitmap passed to notify. BitmapFactory
     * returns null when it cannot decode the resource, and notify then leaves out the large icon.
     */
    public Bitmap decodeIcon(int res)
    {
        return BitmapFactory.decodeResource(context.getResources(), res);
    }


    /**
     * Scans at most the next three upcoming hourly items and posts at most one notification per
     * call. A severe-weather notice is posted when one of the rain, wind or snow labels applies.
     * Otherwise a coming rain/snow notice is posted when the hour is very likely wet. The whole
     * trace is collected in loglines and appended once, with a timestamp, under
     * LOG_SEVERE_CONDITIONS.
     */
    public void checkSevereCondition(LocationData city, Forecast forecast)
    {
        // 1: severe conditions, 2: forthcoming rain/snow
        boolean severeAlert = WidgetUtils.hasAlert(context, 1, city);
        boolean rainsnowAlert = WidgetUtils.hasAlert(context, 2, city);

        ArrayList<String> loglines = new ArrayList<>();

        if(severeAlert || rainsnowAlert) {
            Calendar now = Calendar.getInstance(), date = Calendar.getInstance();

            // With the location's time zone, HOUR_OF_DAY in the log is the local hour there.
            // before() compares instants and does not depend on the zone.
            now.setTimeZone(city.timeZone);
            date.setTimeZone(city.timeZone);

            String checking = "Checking " + city.getLabel(context);
            log(checking);
            loglines.add(checking);

            // Counts only items that are not in the past, so step 1 is the first upcoming item.
            int hours = 0;

            for(ForecastItem item : forecast.hourlyItems) {
                date.setTime(item.time);

                if(date.before(now)) {
                    log("Skipping past event.");
                    loglines.add("Skipping past event.");
                    continue;
                } else
                    ++hours;

                log("At " + date.get(Calendar.HOUR_OF_DAY) + " local time, step " + hours);
                loglines.add("At " + date.get(Calendar.HOUR_OF_DAY) + " local time, step " + hours);

                // The fourth upcoming item trips this, so only steps 1 to 3 are examined.
                if(hours > 3) {
                    log("Not processing more, hours threshold reached.");
                    loglines.add("Not processing more, hours threshold reached.");
                    break;
                }

                // Marker key per location and forecast hour; for example, id 7 and an item in hour
                // 15 give "7_<yyyy-MM-dd>:15". SimpleDateFormat formats in the device's default
                // zone, not in city.timeZone. Both notification kinds set this same key, so once
                // either is posted for an hour, neither is posted for it again.
                String key = String.format("%s_%s", city.id, (new SimpleDateFormat("yyyy-MM-dd:HH")).format(item.time));
                int status = settings.getInt(key);

                // A value of 1 marks an hour already notified. Skipping it still uses up one of
                // the three steps.
                if(status == 1) {
                    log("Alert already issued for step " + hours);
                    loglines.add("Alert already issued for step " + hours);
                    continue;
                }

                String rain = rainDescription(item), wind = windDescription(item), snow = snowDescription(item);
                // Joins the labels that are present in rain, wind, snow order, each capitalized
                // and followed by ". ". For example, rain and wind but no snow give "<Rain>.
                // <Wind>. ". No labels give an empty string, which blocks the severe notice below.
                String desc = String.format("%s%s%s", rain != null ? (TextFormatter.capitalize(rain) + ". ") : "", wind != null ? (TextFormatter.capitalize(wind) + ". ") : "", snow != null ? (TextFormatter.capitalize(snow) + ". ") : "");

                int iconId;

                // Tests the most combined case first. The wind icon is used only when neither rain
                // nor snow is present, and the generic alert icon is the fallback.
                if(rain != null && wind != null && snow != null)
                    iconId = R.drawable.notify_storm;
                else if(rain != null && snow != null)
                    iconId = R.drawable.notify_rainandsnow;
                else if(rain != null)
                    iconId = R.drawable.notify_raining;
                else if(snow != null)
                    iconId = R.drawable.notify_snow;
                else if(wind != null)
                    iconId = R.drawable.notify_wind;
                else
                    iconId = R.drawable.alert;

                if(severeAlert && desc.length() > 0) {
                    String title = String.format(getString(R.string.severe_weather_title), city.getLabel(context));
                    // The singular unit is chosen only for step 1; for example, step 3 is
                    // formatted with the plural string.
                    String msg = String.format(getString(R.string.severe_weather_text), hours, getString(hours > 1 ? R.string.hours : R.string.hour), desc);

                    Intent intent = new Intent(context, ActivityMain.class);
                    intent.setAction("es.garlelor.weather.widget-" + city.id);

                    notify(channels.get("SEVERE_WEATHER"), city, title, msg, intent, decodeIcon(iconId));

                    log("Issued sever condition notification:");
                    loglines.add("Issued sever condition notification:");

                    log("Title: " + title);
                    loglines.add("Title: " + title);

                    log(" Text: " + msg);
                    loglines.add(" Text: " + msg);

                    // Marks the hour as issued. The break then ends the scan, so later hours
                    // cannot add a second notification in the same call.
                    settings.putInt2(key, 1);
                    break;
                } else {
                    log("Got NO severe conditions");
                    loglines.add("Got NO severe conditions");
                }

                // Reached only when no severe notice was posted for this item. The 95 threshold is
                // stricter than the 90 used by the labels, and rain plus snow is tested first so a
                // mixed hour gets the combined text.
                TextIcon textIcon = null;

                if(item.precipitationChance >= 95) {
                    if (item.rainMm > 0.0 && item.snowMm > 0.0)
                        textIcon = new TextIcon(String.format(getString(R.string.rainsnow_expected), hours, getString(hours > 1 ? R.string.hours : R.string.hour)), R.drawable.notify_rainandsnow);
                    else if (item.rainMm > 0.0)
                        textIcon = new TextIcon(String.format(getString(R.string.rain_expected), hours, getString(hours > 1 ? R.string.hours : R.string.hour)), R.drawable.notify_raining);
                    else if (item.snowMm > 0.0)
                        textIcon = new TextIcon(String.format(getString(R.string.snow_expected), hours, getString(hours > 1 ? R.string.hours : R.string.hour)), R.drawable.notify_snow);
                }

                // Without rain/snow enrollment the text built above is discarded and the scan
                // moves on to the next hour.
                if(textIcon != null && rainsnowAlert) {
                    String title = String.format(getString(R.string.notify_for_snowrain), city.getLabel(context));

                    Intent intent = new Intent(context, ActivityMain.class);
                    intent.setAction("es.garlelor.weather.widget-" + city.id);

                    notify(channels.get("RAIN_SNOW"), city, title, textIcon.text, intent, decodeIcon(textIcon.icon));

                    log("Issued forthcoming snow/rain notification:");
                    loglines.add("Issued forthcoming snow/rain notification:");

                    log("Title: " + title);
                    loglines.add("Title: " + title);

                    log(" Text: " + textIcon.text);
                    loglines.add(" Text: " + textIcon.text);

                    settings.putInt2(key, 1);
                    break;
                } else {
                    log("Got NO forthcoming snow/rain");
                    loglines.add("Got NO forthcoming snow/rain");
                }
            }
        } else {
            // Uses the display name here while the other messages use getLabel.
            String notEnabled = city.getDisplayName(context) + " not enabled for sever conditions nor forthcoming rain.";
            log(notEnabled);
            loglines.add(notEnabled);
        }

        // buildLog puts a timestamp first, so each check adds one dated block even when only the
        // not-enabled line was recorded.
        String log = buildLog(loglines);

        appendLog("LOG_SEVERE_CONDITIONS", log);
    }

    /**
     * Returns the current date and time, in the default locale's format, as the first line, then
     * each given line followed by a newline. An empty list yields only the timestamp line.
     */
    public String buildLog(List<String> text)
    {
        StringBuilder sb = new StringBuilder();

        sb.append(DateFormat.getDateTimeInstance().format(new Date()));
        sb.append("\n");

        for(String line : text) {
            sb.append(line);
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Posts each official alert in the forecast once and appends a plain-text trace under
     * LOG_GOVERNMENT_ALERTS in every case, including when the alert list is empty or the location
     * is not enrolled.
     */
    public void checkAlerts(LocationData city, Forecast forecast)
    {
        String log;

        // A null or empty alert list stops here, before enrollment is checked.
        if(!(forecast.alerts != null && forecast.alerts.size() != 0)) {
            log = "No alerts for " + city.name + "\n";

            log("No alerts for " + city.name);
        } else if(!WidgetUtils.hasAlert(context, 3, city)) {
            log = "" + city.name + " not enrolled for alerts\n";

            log("City " + city.name + " not enabled for official alerts -- skipping.");
        } else {
            log = "Checking alerts for " + city.name + "\n";

            for(Forecast.WeatherAlert item : forecast.alerts) {
                // An alert's identity is its description plus its start and end in milliseconds;
                // for example, "Fog", 100 and 200 give "ALERT-Fog100200". Locale.US keeps the
                // digits ASCII. An alert sent again with changed times gets a new key and is
                // posted again.
                String key = String.format(Locale.US, "ALERT-%s%d%d", item.description, item.start.getTime(), item.end.getTime());
                int tag = settings.getInt(key);

                log += "  Alert: " + key + "\n";

                if(tag > 0) {
                    log += "  --> Alert already issued\n";
                    continue;
                }

                Intent intent = new Intent(context, ActivityMain.class);
                intent.setAction("es.garlelor.weather.widget-" + city.id);

                String title = String.format(getString(R.string.official_alert_title), city.getLabel(context)),
                        msgfmt = getString(R.string.official_alert_text);

                // The " by <title>" part is added only when the alert has a non-empty title.
                // Otherwise the second format argument is an empty string.
                String output = String.format(msgfmt, TextFormatter.capitalize(item.description), item.title != null && item.title.length() > 0 ? (" " + getString(R.string.official_alert_text_by) + " " + item.title) : "");

                // All alerts for one location share one notification id on this channel, so each
                // new one replaces the previous one.
                notify(channels.get("GOVERNMENT_ALERTS"), city, title, output, intent, decodeIcon(R.drawable.alert));

                log += "  Issued alert\n";

                log("Issued government alert for " + city.getLabel(context));

                settings.putInt2(key, 1);
            }
        }

        appendLog("LOG_GOVERNMENT_ALERTS", log);
    }

    /**
     * Posts a notification on the given channel and reuses one id per channel and location, so a
     * newer notification of that kind replaces the older one. A null location always uses id 1.
     */
    public void notify(ChannelConfig channel, LocationData city, String title, String msg, Intent intent, Bitmap bitmap)
    {
        int notificationId;

        if(city == null)
            notificationId = 1;
        else {
            notificationId = settings.getInt(channel.id + city.id);

            // A stored 0 means no id yet, so the next one is taken from LAST_NOTIFICATION_ID and
            // saved for the pair. For example, a counter of 4 yields id 5, stored under both keys.
            // The pair key is the plain concatenation of channel id and location id.
            if(notificationId == 0) {
                notificationId = settings.getInt("LAST_NOTIFICATION_ID") + 1;
                settings.putInt2("LAST_NOTIFICATION_ID", notificationId);
                settings.putInt2(channel.id + city.id, notificationId);
            }
        }

        int flags;

        // From Android 12 (S) on, a PendingIntent must state FLAG_MUTABLE or FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        else
            flags = PendingIntent.FLAG_UPDATE_CURRENT;

        // Every call uses request code 0, so PendingIntents differ per location only through the
        // action, which embeds the city id. FLAG_UPDATE_CURRENT refreshes an existing
        // PendingIntent that matches.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.id);

        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setContentIntent(pendingIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        builder.setAutoCancel(true);

        // Before API 26 there are no channels, so the channel's sound and importance are applied
        // to each notification. Importance is mapped to the matching priority, and any unlisted
        // value counts as default.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(soundUri(channel.sound));
            switch (channel.importance) {
                case NotificationManager.IMPORTANCE_MIN:
                    builder.setPriority(NotificationCompat.PRIORITY_MIN);
                    break;
                case NotificationManager.IMPORTANCE_LOW:
                    builder.setPriority(NotificationCompat.PRIORITY_LOW);
                    break;
                case NotificationManager.IMPORTANCE_HIGH:
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    break;
                case NotificationManager.IMPORTANCE_DEFAULT:
                default:
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    break;
            }
        }

        if(bitmap != null)
            builder.setLargeIcon(bitmap);

        Notification notification = builder.build();

        notificationManager.notify(notificationId, notification);
    }

    /**
     * Builds an android.resource URI for a raw resource id; the channel sounds use it.
     */
    public final Uri soundUri(int rawId)
    {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawId);
    }
}
