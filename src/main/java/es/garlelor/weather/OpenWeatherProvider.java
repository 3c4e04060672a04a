/*
 * Fetches a One Call answer for a point, caches the raw JSON and turns it into a
 * WeatherManager.Forecast, and can also rebuild a forecast from that cache. parseWeather runs
 * parseItem over the current, daily and hourly entries and reads the alerts. It then fills
 * sunrise, sunset and rain chance for the hours and for now from the daily items, using
 * copySunTimes and localDay. Condition ids become shared labels through CONDITION_LABELS.
 * createTileLayer sets the inherited tile fields for one of the four map layers in TILE_LAYERS and
 * returns a 256-pixel tile provider.
 */
package es.garlelor.weather;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.HttpRequester;
import app.core.Logger;
import app.core.Settings;
import maps.internal.TileProvider;
import text.TextFormatter;

/**
 * OpenWeather's One Call API 3.0, in metric units. It fills the forecast as ClimaCellProvider
 * does: dailyItems is [current, day 0, day 1, ...] and hourlyItems is the hourly timeline.
 */
public class OpenWeatherProvider extends WeatherProvider {

    /**
     * Maps each map layer to the path segment of the tile URLs. These are the same four layers
     * getSupportedLayers lists, and createTileLayer refuses any other.
     */
    public static final HashMap<WeatherProvider.WeatherLayer, String> TILE_LAYERS = new HashMap<WeatherProvider.WeatherLayer, String>() {{
        put(WeatherProvider.WeatherLayer.Clouds, "clouds_new");
        put(WeatherProvider.WeatherLayer.Precipitation, "precipitation_new");
        put(WeatherProvider.WeatherLayer.Temperature, "temp_new");
        put(WeatherProvider.WeatherLayer.WindSpeed, "wind_new");
    }};

    /**
     * Maps OpenWeather's condition id to the label the Tomorrow.io codes use, so both providers
     * name the same icons. Unknown ids give an empty string.
     */
    public static final WeatherManager.ForecastItem.Condition.TextFormatter CONDITION_LABELS = new WeatherManager.ForecastItem.Condition.TextFormatter() {
        @Override
        public String format(String code) {
            // A code that is not an integer, null included, gives an empty label.
            int id;
            try {
                id = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                return "";
            }
            // Exact ids are checked first; an id with no case here falls to its hundreds group. So
            // 741 gives fog, but 701 gives fog_light through 701 / 100 = 7.
            switch (id) {
                case 500:
                case 520:
                    return "rain_light";
                case 501:
                case 521:
                    return "rain";
                case 502:
                case 503:
                case 504:
                case 522:
                case 531:
                    return "rain_heavy";
                case 511:
                    return "freezing_rain";
                case 600:
                case 615:
                    return "snow_light";
                case 601:
                case 616:
                case 621:
                    return "snow";
                case 602:
                case 622:
                    return "snow_heavy";
                case 611:
                case 612:
                case 613:
                    return "ice_pellets";
                case 620:
                    return "flurries";
                case 741:
                    return "fog";
                case 771:
                case 781:
                    return "tstorm";
                case 800:
                    return "clear";
                case 801:
                    return "mostly_clear";
                case 802:
                    return "partly_cloudy";
                case 803:
                    return "mostly_cloudy";
                case 804:
                    return "cloudy";
            }
            // Groups: 2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, 7xx mist, haze, dust...
            switch (id / 100) {
                case 2:
                    return "tstorm";
                case 3:
                    return "drizzle";
                case 5:
                    return "rain";
                case 6:
                    return "snow";
                case 7:
                    return "fog_light";
            }
            // Ids outside the five groups, such as 805, give an empty label.
            return "";
        }
    };

    public OpenWeatherProvider(Logger logger, Settings settings, WeatherManager.ErrorListener callback, String language) {
        super("OpenWeather", language, callback, logger, settings);
    }

    @Override
    public WeatherManager.Forecast fetchWeather(WeatherManager weatherManager, String cacheName, double lat, double lon) {
        JSONObject bodyObj = null;
        // Picked once per fetch, so an API error is reported against the key that was actually
        // sent.
        String apiKey = pickApiKey();
        try {
            HttpRequester request = new HttpRequester(2, logger, false);
            // Locale.US keeps '.' as the decimal mark whatever the device locale. Coordinates go
            // out with five decimals, so 12.3456789 becomes 12.34568.
            request.url = String.format(Locale.US, "https://api.openweathermap.org/data/3.0/onecall?lat=%1.5f&lon=%1.5f&units=metric&lang=%s&appid=%s", lat, lon, language, apiKey);
            HttpRequester.HttpResponse response = request.getResponse(HttpRequester.ResponseType.Text);
            // An error body, when the answer carries one, is read like any other.
            if (response.text.isEmpty()) {
                // Empty text means there is no usable answer; the exception, if any, is only
                // logged and the fetch fails.
                log("OpenWeather download exception: " + response.describeException());
            } else {
                // Text that is not JSON throws here, and the catch below treats it as a parse
                // failure.
                bodyObj = new JSONObject(response.text);
                // An answer without "current" is an API error, e.g. {"cod":401,"message":"..."}. It
                // is reported against the key that was used, and nothing is cached.
                if (!bodyObj.has("current")) {
                    String code = bodyObj.has("cod") ? bodyObj.getString("cod") : "n/a";
                    String msg = bodyObj.has("message") ? bodyObj.getString("message") : "n/a";
                    callback.onError(apiKey, String.format("Code %s, msg %s", code, msg));
                    bodyObj = null;
                }
            }
        } catch (Exception e) {
            // Any exception, from the request or from parsing, ends in the same null result.
            log("OpenWeather failed parsing json: " + e.toString());
            bodyObj = null;
        }
        if (bodyObj == null) {
            if (logger != null)
                logger.logWithTag(name, "GetWeatherAt failed.");
            return null;
        }

        // The raw body is cached before parsing, so restoreWeather can later parse the same text.
        storeWeather(cacheName, bodyObj);
        WeatherManager.Forecast forecast = parseWeather(weatherManager, bodyObj);
        // Stamped with the fetch time; a restored forecast gets its stored stamp instead.
        forecast.date = new Date();
        return forecast;
    }

    @Override
    public WeatherManager.Forecast restoreWeather(WeatherManager weatherManager, String cacheName) {
        JSONObject bodyObj = readWeather(cacheName);
        if (bodyObj == null) {
            if (logger != null)
                logger.logWithTag(name, "Restore failed due to invalid data.");
            return null;
        }
        WeatherManager.Forecast forecast = parseWeather(weatherManager, bodyObj);
        // The date comes from readStamp for this cache name instead of the clock.
        forecast.date = new Date(readStamp(cacheName));
        return forecast;
    }

    /**
     * OpenWeather has no humidity map.
     */
    @Override
    public List<WeatherProvider.WeatherLayer> getSupportedLayers() {
        return new ArrayList<WeatherProvider.WeatherLayer>() {{
            add(WeatherProvider.WeatherLayer.Clouds);
            add(WeatherProvider.WeatherLayer.Precipitation);
            add(WeatherProvider.WeatherLayer.Temperature);
            add(WeatherProvider.WeatherLayer.WindSpeed);
        }};
    }

    /**
     * Null for a layer OpenWeather does not draw. Otherwise, as in ClimaCellProvider, the
     * provider's cacheDir, tileUrls and layer are set to this layer.
     */
    @Override
    public TileProvider createTileLayer(Context context, WeatherProvider.WeatherLayer layer) {
        // Checked before any field is touched, so an unsupported layer leaves the earlier tile
        // setup as it was.
        if (!TILE_LAYERS.containsKey(layer)) {
            log("No tile layer for " + layer);
            return null;
        }
        // cacheDir, tileUrls and layer are fields of this provider, so a later call for another
        // layer replaces them.
        cacheDir = WidgetUtils.getCacheDir(context) + "tiles/OpenWeather/";
        tileUrls = new WeatherProvider.TileUrlProvider() {
            @Override
            public String tileUrl(WeatherProvider.TileInfo info) {
                // A key is picked again for each tile URL; zoom, x and y fill the z/x/y path.
                return String.format(Locale.US, "https://tile.openweathermap.org/map/%s/%d/%d/%d.png?appid=%s", info.layer, info.zoom, info.x, info.y, pickApiKey());
            }

            @Override
            public String layerName(WeatherProvider.WeatherLayer parameter) {
                return TILE_LAYERS.get(parameter);
            }
        };
        this.layer = layer;
        return new WeatherTileProvider(this, 256, 256);
    }

    /**
     * Builds the forecast from a One Call answer. A failure partway through keeps whatever was
     * parsed before it.
     */
    public final WeatherManager.Forecast parseWeather(WeatherManager weatherManager, JSONObject bodyObj) {
        WeatherManager.Forecast forecast = new WeatherManager.Forecast(new Date());
        List<WeatherManager.ForecastItem> hourItems = new ArrayList<>();
        List<WeatherManager.ForecastItem> dayItems = new ArrayList<>();
        // Stays null if current is missing or fails to parse; it is still added as index 0 below.
        WeatherManager.ForecastItem now = null;
        // Seconds east of UTC at the place, used to tell which day an hour belongs to.
        long offset = bodyObj.optLong("timezone_offset", 0);

        // One try covers every section in this order, so an exception stops all that follows it. A
        // bad hourly entry leaves out the later hours and every alert, but keeps current and the
        // days.
        try {
            now = parseItem(bodyObj.getJSONObject("current"), weatherManager, forecast, WeatherManager.ForecastItem.TimeGranularity.current);
            JSONArray daily = bodyObj.optJSONArray("daily");
            for (int i = 0; daily != null && i < daily.length(); ++i) {
                dayItems.add(parseItem(daily.getJSONObject(i), weatherManager, forecast, WeatherManager.ForecastItem.TimeGranularity.day));
            }
            JSONArray hourly = bodyObj.optJSONArray("hourly");
            for (int i = 0; hourly != null && i < hourly.length(); ++i) {
                hourItems.add(parseItem(hourly.getJSONObject(i), weatherManager, forecast, WeatherManager.ForecastItem.TimeGranularity.hour));
            }
            JSONArray alerts = bodyObj.optJSONArray("alerts");
            for (int i = 0; alerts != null && i < alerts.length(); ++i) {
                JSONObject alert = alerts.getJSONObject(i);
                WeatherManager.Forecast.WeatherAlert weatherAlert = new WeatherManager.Forecast.WeatherAlert();
                weatherAlert.title = alert.optString("sender_name");
                weatherAlert.level = alert.optString("event");
                // start and end are required and are seconds since the epoch, turned into
                // milliseconds; the text fields default to empty.
                weatherAlert.start = new Date(alert.getLong("start") * 1000);
                weatherAlert.end = new Date(alert.getLong("end") * 1000);
                weatherAlert.description = alert.optString("description");
                forecast.alerts.add(weatherAlert);
            }
        } catch (Exception e) {
            log("Exception: " + e.toString());
        }

        // Hours carry no sunrise or sunset, and current has no precipitation chance: they are
        // taken from the day of the item and from the first hour.
        for (WeatherManager.ForecastItem item : hourItems) {
            copySunTimes(item, dayItems, offset);
        }
        if (now != null) {
            copySunTimes(now, dayItems, offset);
            // Only when there are hours: the first hour's chance stands in for now.
            if (hourItems.size() > 0)
                now.precipitationChance = hourItems.get(0).precipitationChance;
        }

        // Index 0 is always now, even when it is null, so day n of daily sits at index n + 1.
        forecast.dailyItems.add(now);
        forecast.dailyItems.addAll(dayItems);
        forecast.hourlyItems.addAll(hourItems);

        return forecast;
    }

    /**
     * Gives an item without sunrise or sunset those of the day it falls on (the first day when
     * none matches).
     */
    public final void copySunTimes(WeatherManager.ForecastItem item, List<WeatherManager.ForecastItem> days, long offset) {
        // There is nothing to copy from without days, and no day to match without a time.
        if (days.isEmpty() || item.time == null) {
            return;
        }
        // The first day is the fallback when no day shares the item's local date, as for hours
        // past the last day.
        WeatherManager.ForecastItem match = days.get(0);
        for (WeatherManager.ForecastItem day : days) {
            // Days compare by local date, not UTC: with an offset of 3600, an hour at 23:30 UTC
            // belongs to the next day.
            if (day.time != null && localDay(day.time, offset) == localDay(item.time, offset)) {
                match = day;
                break;
            }
        }
        // Only missing values are filled, so times the item carries itself are kept. A matched day
        // without them passes its unset flags on.
        if (!item.hasSunrise) {
            item.sunrise = match.sunrise;
            item.hasSunrise = match.hasSunrise;
        }
        if (!item.hasSunset) {
            item.sunset = match.sunset;
            item.hasSunset = match.hasSunset;
        }
    }

    public static long localDay(Date time, long offset) {
        // Shifts the seconds into local time, then counts whole days; floorDiv also rounds down
        // for negative sums. With t = 86399 and offset 3600, 89999 / 86400 gives day 1 while UTC
        // is still in day 0.
        return Math.floorDiv(time.getTime() / 1000 + offset, 86400);
    }

    /**
     * Turns one entry of current, hourly or daily into an item. Daily entries hold temp and
     * feels_like as objects and rain and snow as plain amounts; the others hold numbers and
     * {"1h": amount}. A bad value only skips that key.
     */
    public final WeatherManager.ForecastItem parseItem(JSONObject values, WeatherManager weatherManager, WeatherManager.Forecast forecast, WeatherManager.ForecastItem.TimeGranularity granularity) {
        WeatherManager.ForecastItem item = new WeatherManager.ForecastItem(weatherManager, forecast, granularity);
        // Only daily entries use object temperatures and plain rain and snow amounts.
        boolean isDay = granularity == WeatherManager.ForecastItem.TimeGranularity.day;

        // Set before the key loop so the error log below can print it; a missing dt gives the
        // epoch.
        item.time = new Date(values.optLong("dt") * 1000);
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A try per key: one bad value is logged and the remaining keys still parse.
            try {
                switch (key) {
                    case "temp":
                        if (isDay) {
                            JSONObject temp = values.getJSONObject(key);
                            // The daily temperature is the day value; min and max are kept as the
                            // range.
                            item.temperature = temp.getDouble("day");
                            item.minTemperature = temp.getDouble("min");
                            item.maxTemperature = temp.getDouble("max");
                        } else {
                            item.temperature = values.getDouble(key);
                        }
                        break;
                    case "feels_like":
                        item.feelsLikeTemperature = isDay ? values.getJSONObject(key).getDouble("day") : values.getDouble(key);
                        break;
                    case "dew_point":
                        item.dewPoint = values.getDouble(key);
                        break;
                    case "humidity":
                        item.humidity = values.getInt(key);
                        break;
                    case "pressure":
                        item.pressure = values.getInt(key);
                        break;
                    case "clouds":
                        item.cloudCover = values.getInt(key);
                        break;
                    case "visibility":
                        // Metres
                        item.visibility = values.getInt(key);
                        break;
                    case "wind_speed":
                        item.windSpeed = values.getDouble(key);
                        break;
                    case "wind_deg":
                        item.windDirection = values.getInt(key);
                        break;
                    case "wind_gust":
                        item.windGust = values.getDouble(key);
                        break;
                    case "pop":
                        // A fraction, 0 to 1
                        item.precipitationChance = (int) Math.round(values.getDouble(key) * 100);
                        break;
                    case "rain":
                        // Hourly and current amounts sit under "1h", and are 0 when that key is
                        // absent.
                        item.rainMm = isDay ? values.getDouble(key) : values.getJSONObject(key).optDouble("1h", 0);
                        break;
                    case "snow":
                        item.snowMm = isDay ? values.getDouble(key) : values.getJSONObject(key).optDouble("1h", 0);
                        break;
                    case "uvi":
                        item.uvIndex = new WeatherManager.ForecastItem.UvIndex(values.getDouble(key));
                        break;
                    // 0.97 * 8 + 0.5 = 8.26, which floors to 8, and % 8 wraps it to 0, giving
                    // values()[1], the first phase after Unset. 0.5 gives 4, giving values()[5].
                    case "moon_phase":
                        // 0 and 1 are new moon, 0.25 first quarter, 0.5 full, 0.75 last quarter;
                        // rounded to the nearest eighth.
                        int phase = (int) Math.floor(values.getDouble(key) * 8 + 0.5) % 8;
                        // The phases follow Unset in the enum, New first.
                        item.moonPhase = WeatherManager.ForecastItem.MoonPhase.values()[phase + 1];
                        break;
                    case "sunrise":
                        // Seconds become milliseconds; the flag tells copySunTimes the item has
                        // its own time.
                        item.sunrise = new Date(values.getLong(key) * 1000);
                        item.hasSunrise = true;
                        break;
                    case "sunset":
                        item.sunset = new Date(values.getLong(key) * 1000);
                        item.hasSunset = true;
                        break;
                    case "weather":
                        // Only the first weather entry is read: its id picks the label and icon,
                        // and its description, capitalized, becomes the text.
                        JSONObject weather = values.getJSONArray(key).getJSONObject(0);
                        String code = weather.getString("id");
                        item.condition = new WeatherManager.ForecastItem.Condition(CONDITION_LABELS);
                        item.condition.text = TextFormatter.capitalize(weather.optString("description"));
                        item.condition.priority = 1;
                        item.condition.label = item.condition.formatter.format(code);
                        // Icon and label share one code, which is empty for ids CONDITION_LABELS
                        // does not know.
                        item.icon.code = item.condition.label;
                        break;
                    // Keys passed over without a log line; dt was already read before the loop.
                    case "dt":
                    case "moonrise":
                    case "moonset":
                    case "summary":
                        break;
                    default:
                        // Any other key is logged and skipped.
                        log("Unhandled key: " + key);
                }
            } catch (Exception e) {
                log("[NOT ABORTING!]\nCondition " + item.granularity + " for " + item.time.toString() + " key " + key + "\n" + e.toString());
            }
        }

        return item;
    }
}
