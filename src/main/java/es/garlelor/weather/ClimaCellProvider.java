/*
 * Downloads a forecast for one coordinate from the Tomorrow.io timelines API, caches the raw JSON,
 * and turns it into a WeatherManager.Forecast; it also builds map tile sources for five weather
 * layers. fetchWeather downloads and checks the body, stores it, then calls parseWeather, while
 * restoreWeather reads the cached JSON and runs the same parse. parseWeather sorts the timelines
 * by timestep and hands every interval to parseInterval, which copies each value key onto a
 * ForecastItem and uses parseDate for timestamps. The static weatherCodeTexts map, filled in the
 * constructor from string resources, supplies the localized condition text that parseInterval
 * attaches.
 */
package es.garlelor.weather;

import android.content.Context;
import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.HttpRequester;
import app.core.Logger;
import app.core.Settings;
import maps.internal.TileProvider;
import text.TextFormatter;

public class ClimaCellProvider extends WeatherProvider {
    /**
     * Maps a numeric weather code string such as "4200" to its localized text; it is static, so
     * each construction of a provider replaces the map shared by all instances.
     */
    public static HashMap<String, String> weatherCodeTexts;
    public ClimaCellProvider(Logger logger, Settings settings, WeatherManager.ErrorListener callback, String language, Context context) {
        super("ClimaCell", language, callback, logger, settings);
        logTag = "Tomorrow.IO";
        Resources resources = context.getResources();
        // Holds the same codes as the formatter in parseInterval, which turns a code into an icon
        // label; a code is added to both places or its text and icon get out of step.
        weatherCodeTexts = new HashMap<String, String>() {{
            put("1000", resources.getString(R.string.wc_clear));
            put("1001", resources.getString(R.string.wc_cloudy));
            put("1100", resources.getString(R.string.wc_mostly_clear));
            put("1101", resources.getString(R.string.wc_partly_cloudy));
            put("1102", resources.getString(R.string.wc_mostly_cloudy));
            put("2000", resources.getString(R.string.wc_fog));
            put("2100", resources.getString(R.string.wc_light_fog));
            put("4000", resources.getString(R.string.wc_drizzle));
            put("4001", resources.getString(R.string.wc_rain));
            put("4200", resources.getString(R.string.wc_light_rain));
            put("4201", resources.getString(R.string.wc_heavy_rain));
            put("5000", resources.getString(R.string.wc_snow));
            put("5001", resources.getString(R.string.wc_flurries));
            put("5100", resources.getString(R.string.wc_light_snow));
            put("5101", resources.getString(R.string.wc_heavy_snow));
            put("6000", resources.getString(R.string.wc_freezing_drizzle));
            put("6001", resources.getString(R.string.wc_freezing_rain));
            put("6200", resources.getString(R.string.wc_light_freezing_rain));
            put("6201", resources.getString(R.string.wc_heavy_freezing_rain));
            put("7000", resources.getString(R.string.wc_ice_pellets));
            put("7101", resources.getString(R.string.wc_heavy_ice_pellets));
            put("7102", resources.getString(R.string.wc_light_ice_pellets));
            put("8000", resources.getString(R.string.wc_thunderstorm));
        }};
    }

    /**
     * Returns null when the download fails, when the body has no "data" object, or when anything
     * throws on the way, and logs the failure under the provider name when a logger exists.
     */
    @Override
    public WeatherManager.Forecast fetchWeather(WeatherManager weatherManager, String cacheName, double lat, double lon) {
        JSONObject bodyObj = null;
        String apiKey = pickApiKey();
        try {
            HttpRequester request = new HttpRequester(2, logger, false);
            // Locale.US keeps a dot as the decimal separator, and %1.5f rounds to five decimals,
            // so lat 40.4168 becomes "40.41680"; the same key is used for the request and for any
            // error report.
            request.url = String.format(Locale.US, "https://api.tomorrow.io/v4/timelines?units=metric&timesteps=current,1h,1d&location=%1.5f,%1.5f&fields=temperature,temperatureMin,temperatureMax,temperatureApparent,dewPoint,humidity,windSpeed,windDirection,windGust,pressureSurfaceLevel,precipitationIntensity,precipitationProbability,precipitationType,sunriseTime,sunsetTime,visibility,cloudCover,weatherCode,uvIndex,moonPhase,uvHealthConcern&apikey=%s", lat, lon, apiKey);
            HttpRequester.HttpResponse response = request.getResponse(HttpRequester.ResponseType.Text);
            if (response.errorType != HttpRequester.HttpResponse.ResponseError.None) {
                log("Tomorrow.IO download exception: " + response.describeException());
            } else {
                bodyObj = new JSONObject(response.text);
                // A reply without "data" is an API error body; its code and message, or "n/a" when
                // absent, go to the error callback together with the key that was used, and the
                // body is discarded.
                if (!bodyObj.has("data")) {
                    String code = bodyObj.has("code") ? bodyObj.getString("code") : "n/a";
                    String msg = bodyObj.has("message") ? bodyObj.getString("message") : "n/a";
                    callback.onError(apiKey, String.format("Code %s, msg %s", code, msg));
                    bodyObj = null;
                }
            }
        } catch (Exception e) {
            // Covers both JSON that does not parse and exceptions from the requester, so every
            // failure ends in the null check below.
            log("Tomorrow.IO failed parsing json: " + e.toString());
            bodyObj = null;
        }
        if (bodyObj == null) {
            if (logger != null)
                logger.logWithTag(name, "GetWeatherAt failed.");
            return null;
        }

        // The raw body is stored before parsing, so a later restoreWeather goes through the same
        // parseWeather path on the same JSON.
        storeWeather(cacheName, bodyObj);
        WeatherManager.Forecast forecast = parseWeather(weatherManager, bodyObj);
        // Overwrites the date set in parseWeather; a fresh download is stamped with the current
        // time, while a restored one takes the stored stamp instead.
        forecast.date = new Date();
        return forecast;
    }

    /**
     * Builds a new list on each call; the five layers match the keys that layerName can resolve.
     */
    @Override
    public List<WeatherProvider.WeatherLayer> getSupportedLayers() {
        return new ArrayList<WeatherProvider.WeatherLayer>() {{
            add(WeatherProvider.WeatherLayer.Clouds);
            add(WeatherProvider.WeatherLayer.Precipitation);
            add(WeatherProvider.WeatherLayer.Temperature);
            add(WeatherProvider.WeatherLayer.WindSpeed);
            add(WeatherProvider.WeatherLayer.Humidity);
        }};
    }

    @Override
    public TileProvider createTileLayer(Context context, WeatherProvider.WeatherLayer layer) {
        // Tiles for every layer of this provider share one cache directory under the widget cache.
        cacheDir = WidgetUtils.getCacheDir(context) + "tiles/ClimaCell/";
        tileUrls = new WeatherProvider.TileUrlProvider() {
            @Override
            public String tileUrl(WeatherProvider.TileInfo info) {
                // The key is picked again for each tile rather than once per layer.
                String apiKey = pickApiKey();
                final TimeZone utc = TimeZone.getTimeZone("UTC");
                // The time is formatted to the minute in UTC, so the tile URL, and with it the
                // requested map time, changes once a minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                sdf.setTimeZone(utc);
                String nowTime = sdf.format(new Date());
                return String.format(Locale.US, "https://api.tomorrow.io/v4/map/tile/%d/%d/%d/%s/%s.png?apikey=%s", info.zoom, info.x, info.y, info.layer, nowTime, apiKey);
            }

            // Resolves the layer this tile source was created for.
            @Override
            public String layerName(WeatherProvider.WeatherLayer parameter) {
                // The map is rebuilt on each call; a layer outside the five entries gives null.
                return new HashMap<WeatherProvider.WeatherLayer, String>() {{
                    put(WeatherProvider.WeatherLayer.Clouds, "cloudCover");
                    put(WeatherProvider.WeatherLayer.Precipitation, "precipitationIntensity");
                    put(WeatherProvider.WeatherLayer.Temperature, "temperature");
                    put(WeatherProvider.WeatherLayer.WindSpeed, "windSpeed");
                    put(WeatherProvider.WeatherLayer.Humidity, "humidity");
                }}.get(layer);
            }
        };
        // Records the layer on the provider before the tile provider is created, and each tile is
        // 256 by 256 pixels.
        this.layer = layer;
        return new WeatherTileProvider(this, 256, 256);
    }

    /**
     * Returns null when nothing valid is cached; otherwise the forecast carries the time stored
     * with the cache rather than the current time.
     */
    @Override
    public WeatherManager.Forecast restoreWeather(WeatherManager weatherManager, String cacheName) {
        JSONObject bodyObj = readWeather(cacheName);
        if (bodyObj == null) {
            if (logger != null)
                logger.logWithTag(name, "Restore failed due to invalid data.");
            return null;
        }
        WeatherManager.Forecast forecast = parseWeather(weatherManager, bodyObj);
        forecast.date = new Date(readStamp(cacheName));
        return forecast;
    }

    /**
     * Builds one ForecastItem from a single interval by walking the keys of its "values" object,
     * so keys absent from the reply leave their fields untouched. A failure on one key is logged
     * and skipped, while a missing "startTime" or "values" ends the walk early; in both cases the
     * partly filled item is still returned.
     */
    public final WeatherManager.ForecastItem parseInterval(JSONObject interval, WeatherManager weatherManager, WeatherManager.Forecast forecast, WeatherManager.ForecastItem.TimeGranularity granularity) {
        WeatherManager.ForecastItem item = new WeatherManager.ForecastItem(weatherManager, forecast, granularity);

        try {
            // parseDate may return null for an unparseable time, which leaves the item without a
            // time rather than throwing.
            item.time = parseDate(interval.getString("startTime"));
            JSONObject values = interval.getJSONObject("values");
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    switch (key) {
                        case "cloudCover":
                            // getInt truncates fractional values, so a cover of 45.7 is stored as
                            // 45; humidity, pressure and wind direction below are truncated the
                            // same way.
                            item.cloudCover = values.getInt(key);
                            break;
                        case "dewPoint":
                            item.dewPoint = values.getDouble(key);
                            break;
                        case "humidity":
                            item.humidity = values.getInt(key);
                            break;
                        case "moonPhase":
                            // The phase indexes an eight-entry array from New (0) to
                            // WaningCrescent (7); a value outside 0 to 7 throws and is logged for
                            // this key only.
                            int phase = values.getInt(key);
                            item.moonPhase = new WeatherManager.ForecastItem.MoonPhase[]{
                                    WeatherManager.ForecastItem.MoonPhase.New,
                                    WeatherManager.ForecastItem.MoonPhase.WaxingCrescent,
                                    WeatherManager.ForecastItem.MoonPhase.FirstQuarter,
                                    WeatherManager.ForecastItem.MoonPhase.WaxingGibbous,
                                    WeatherManager.ForecastItem.MoonPhase.Full,
                                    WeatherManager.ForecastItem.MoonPhase.WaningGibbous,
                                    WeatherManager.ForecastItem.MoonPhase.ThirdQuarter,
                                    WeatherManager.ForecastItem.MoonPhase.WaningCrescent,
                            }[phase];
                            break;
                        case "precipitationProbability":
                            item.precipitationChance = values.getInt(key);
                            break;
                        case "pressureSurfaceLevel":
                            item.pressure = values.getInt(key);
                            break;
                        // The has flags are set together with the times, so readers can tell an
                        // item that carries sunrise or sunset from one that does not.
                        case "sunriseTime":
                            item.sunrise = parseDate(values.getString(key));
                            item.hasSunrise = true;
                            break;
                        case "sunsetTime":
                            item.sunset = parseDate(values.getString(key));
                            item.hasSunset = true;
                            break;
                        case "temperature":
                            item.temperature = values.getDouble(key);
                            break;
                        case "temperatureApparent":
                            item.feelsLikeTemperature = values.getDouble(key);
                            break;
                        case "temperatureMin":
                            item.minTemperature = values.getDouble(key);
                            break;
                        case "temperatureMax":
                            item.maxTemperature = values.getDouble(key);
                            break;
                        case "visibility":
                            // Multiplied by 1000 after truncation, so 9.9 becomes 9 and then 9000.
                            item.visibility = values.getInt(key) * 1000;
                            break;
                        case "weatherCode":
                            // The code is read as a string because both weatherCodeTexts and the
                            // formatter are keyed by strings.
                            String code = values.getString(key);
                            item.condition = new WeatherManager.ForecastItem.Condition(new WeatherManager.ForecastItem.Condition.TextFormatter() {
                                @Override
                                public String format(String name) {
                                    switch (name) {
                                        case "1000":
                                            return "clear";
                                        case "1001":
                                            return "cloudy";
                                        case "1100":
                                            return "mostly_clear";
                                        case "1101":
                                            return "partly_cloudy";
                                        case "1102":
                                            return "mostly_cloudy";
                                        case "2000":
                                            return "fog";
                                        case "2100":
                                            return "fog_light";
                                        case "4000":
                                            return "drizzle";
                                        case "4001":
                                            return "rain";
                                        case "4200":
                                            return "rain_light";
                                        case "4201":
                                            return "rain_heavy";
                                        case "5000":
                                            return "snow";
                                        case "5001":
                                            return "flurries";
                                        case "5100":
                                            return "snow_light";
                                        case "5101":
                                            return "snow_heavy";
                                        case "6000":
                                            return "freezing_drizzle";
                                        case "6001":
                                            return "freezing_rain";
                                        case "6200":
                                            return "freezing_rain_light";
                                        case "6201":
                                            return "freezing_rain_heavy";
                                        case "7000":
                                            return "ice_pellets";
                                        case "7101":
                                            return "ice_pellets_heavy";
                                        case "7102":
                                            return "ice_pellets_light";
                                        case "8000":
                                            return "tstorm";
                                    }
                                    // Any code missing from the switch gives an empty label, and
                                    // with it an empty icon code.
                                    return "";
                                }
                            });
                            // The displayed text comes from the localized map, while the label and
                            // the icon code come from the formatter applied to the same code.
                            item.condition.text = TextFormatter.capitalize(weatherCodeTexts.get(code));
                            item.condition.priority = 1;
                            item.condition.label = item.condition.formatter.format(code);
                            item.icon.code = item.condition.label;
                            break;
                        case "windDirection":
                            item.windDirection = values.getInt(key);
                            break;
                        case "windGust":
                            item.windGust = values.getDouble(key);
                            break;
                        case "windSpeed":
                            item.windSpeed = values.getDouble(key);
                            break;
                        case "precipitationType":
                            // Only type 2 counts as snow; every other type, including 0, puts the
                            // intensity into rainMm. The intensity is read directly here, so key
                            // order does not matter, but a missing intensity throws and is logged
                            // for this key.
                            if (values.getInt(key) == 2)
                                item.snowMm = values.getDouble("precipitationIntensity");
                            else
                                item.rainMm = values.getDouble("precipitationIntensity");
                            break;
                        case "uvIndex":
                            item.uvIndex = new WeatherManager.ForecastItem.UvIndex(values.getDouble(key));
                            break;
                        // Recognized but not stored, so it does not reach the unhandled-key log.
                        case "uvHealthConcern":
                            break;
                        case "precipitationIntensity":
                            // Noop, used inline.
                            break;
                        default:
                            log("Unhandled key: " + key);
                    }
                } catch (Exception e) {
                    // Per-key failures are logged and the loop continues with the next key.
                    log("[NOT ABORTING!]\nCondition " + item.granularity + " for " + item.time + " key " + key + "\n" + e.toString());
                }
            }
        } catch (Exception e) {
            // Reached when "startTime" or "values" is missing; the item keeps whatever was set
            // before the failure.
            log("Condition " + item.granularity + " for " + item.time + "\n" + e.toString());
        }

        return item;
    }

    /**
     * Picks the format by the presence of "T": "yyyy-MM-dd'T'HH:mm:ss" for timestamps and
     * "yyyy-MM-dd" for plain dates, both read as UTC. Returns null when parsing fails.
     */
    public final Date parseDate(String str) {
        if (str.contains("T")) {
            try {
                // DateFormat.parse(String) stops after the seconds, so a trailing "Z" or a
                // fraction after them is ignored rather than rejected.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                return formatter.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                return formatter.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Timelines may come in any order; each is dispatched by its timestep string, and unknown
     * timesteps are skipped.
     */
    public final WeatherManager.Forecast parseWeather(WeatherManager weatherManager, JSONObject bodyObj) {
        // The date set here is only provisional; fetchWeather and restoreWeather both overwrite
        // it.
        WeatherManager.Forecast forecast = new WeatherManager.Forecast(new Date());
        List<WeatherManager.ForecastItem> hourItems = new ArrayList<>();
        List<WeatherManager.ForecastItem> dayItems = new ArrayList<>();
        WeatherManager.ForecastItem now = null;

        try {
            // An exception in any timeline stops the loop, but the items collected so far are kept
            // and still added below.
            JSONArray timelines = bodyObj.getJSONObject("data").getJSONArray("timelines");
            for (int t = 0; t < timelines.length(); ++t) {
                String timestep = timelines.getJSONObject(t).getString("timestep");
                JSONArray intervals = timelines.getJSONObject(t).getJSONArray("intervals");
                switch (timestep) {
                    case "current":
                        // Only the first interval of "current" is used.
                        now = parseInterval(intervals.getJSONObject(0), weatherManager, forecast, WeatherManager.ForecastItem.TimeGranularity.current);
                        break;
                    case "1d":
                        for (int i = 0; i < intervals.length(); ++i) {
                            JSONObject item = intervals.getJSONObject(i);
                            dayItems.add(parseInterval(item, weatherManager, forecast, WeatherManager.ForecastItem.TimeGranularity.day));
                        }
                        break;
                    case "1h":
                        for (int i = 0; i < intervals.length(); ++i) {
                            JSONObject item = intervals.getJSONObject(i);
                            hourItems.add(parseInterval(item, weatherManager, forecast, WeatherManager.ForecastItem.TimeGranularity.hour));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Logged only; parsing goes on with whatever was collected.
            log("Exception: " + e.toString());
        }
        //get the sun rise/set from the daily query.
        try {
            // The current item takes its sunrise and sunset from the first daily item. When
            // "current" was missing or there are no daily items, this throws, is logged, and the
            // current item is left unchanged.
            now.sunset = dayItems.get(0).sunset;
            now.hasSunset = true;
            now.sunrise = dayItems.get(0).sunrise;
            now.hasSunrise = true;
        } catch (Exception e) {
            log("Error parsing sunset/rise: " + e.toString());
        }

        // dailyItems is [current, day 0, day 1, ...] and hourlyItems the hourly timeline, as
        // OpenWeatherProvider fills them and WeatherManager reads them. When "current" was
        // missing, now is still null and is added as a null entry.
        forecast.dailyItems.add(now);
        forecast.dailyItems.addAll(dayItems);
        forecast.hourlyItems.addAll(hourItems);

        // The forecast holds the current item first, then the daily items in reply order, with the
        // hourly items in their own list.
        return forecast;
    }
}
