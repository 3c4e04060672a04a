package es.garlelor.weather;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.billing.ApiDatabase;
import app.billing.ApiSourceLoader;
import app.core.HttpRequester;
import app.core.Logger;
import app.core.Settings;
import maps.internal.TileProvider;

/**
 * Base of the weather providers: the cache of each raw answer per place, the API keys, the map
 * tile layers and logging. A provider downloads a forecast (fetchWeather) or rebuilds it from the
 * cached answer (restoreWeather).
 */
public abstract class WeatherProvider
{
    // Cached tiles are used for this long, then downloaded again.
    public static final long TILE_CACHE_MS = 30 * 60 * 1000L;

    public String name;
    public String logTag;
    public String language;
    public WeatherManager.ErrorListener callback;
    public Logger logger;
    public Settings settings;

    // Tile layer state, set by createTileLayer
    public String cacheDir;
    public TileUrlProvider tileUrls;
    public WeatherLayer layer;

    /**
     * The order matters: the map legend is chosen by ordinal (0 temperature, 1 wind, 4 humidity).
     */
    public enum WeatherLayer
    {
        Temperature,
        WindSpeed,
        Clouds,
        Precipitation,
        Humidity
    }

    /**
     * layer is the provider's own layer name, and it becomes a directory in the tile cache path.
     */
    public static class TileInfo
    {
        public int x;
        public int y;
        public int zoom;
        public String layer;

        public TileInfo(int x, int y, int zoom, String layer)
        {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
            this.layer = layer;
        }
    }

    public abstract static class TileUrlProvider
    {
        public abstract String tileUrl(TileInfo info);

        public abstract String layerName(WeatherLayer layer);

        public String getLayerName(WeatherLayer layer)
        {
            return layerName(layer);
        }
    }

    public WeatherProvider(String name, String language, WeatherManager.ErrorListener callback, Logger logger, Settings settings)
    {
        this.name = name;
        this.logTag = name;
        this.language = language;
        this.callback = callback;
        this.logger = logger;
        this.settings = settings;
    }

    /**
     * Downloads a forecast for the place and caches the raw answer under cacheName; null on any
     * failure.
     */
    public abstract WeatherManager.Forecast fetchWeather(WeatherManager weatherManager, String cacheName, double lat, double lon);

    /**
     * Rebuilds the forecast cached under cacheName, dated when it was downloaded; null when
     * nothing usable is cached.
     */
    public abstract WeatherManager.Forecast restoreWeather(WeatherManager weatherManager, String cacheName);

    public abstract List<WeatherLayer> getSupportedLayers();

    /**
     * The map tiles of a layer, or null when the provider has none for it.
     */
    public abstract TileProvider createTileLayer(Context context, WeatherLayer layer);

    public void log(String message)
    {
        // Without a logger, messages are dropped silently.
        if (logger != null)
            logger.logWithTag(logTag, message);
    }

    /**
     * The least used key of this provider in the apis table, counted as used once more. Without
     * the table (not opened yet, or no key for the provider) a key is picked at random from the
     * remote config list.
     */
    public String pickApiKey()
    {
        ApiDatabase db = WidgetUtils.apiDatabase;

        if (db != null && db.database != null)
        {
            // The class lock makes the select and the update one step across threads of this
            // process, so two concurrent picks never get the same key before its count goes up.
            synchronized (WeatherProvider.class)
            {
                // Empty keys are never picked. Of several keys, the one with the lowest TimesUsed
                // wins.
                Cursor c = db.database.rawQuery("SELECT API FROM apis WHERE Provider = ? AND API <> '' ORDER BY TimesUsed LIMIT 1", new String[] {name});
                try
                {
                    if (c.moveToFirst())
                    {
                        String key = c.getString(0);
                        // Every row of this provider holding the same key is counted.
                        db.database.execSQL("UPDATE apis SET TimesUsed = TimesUsed + 1 WHERE API = ? AND Provider = ?", new Object[] {key, name});
                        return key;
                    }
                }
                finally
                {
                    // Runs on the early return as well, so the cursor is always closed.
                    c.close();
                }
            }
        }

        log("No key in the apis table, picking one from remote config");
        return WidgetUtils.pickRandom(ApiSourceLoader.PROVIDER_CODES.get(name));
    }

    public void storeWeather(String cacheName, JSONObject body)
    {
        // The key shape must match readWeather and readStamp: provider "X" with cacheName "home"
        // gives "WEATHER_OBJECT-X-home". The stamp is written after the body.
        settings.putString2("WEATHER_OBJECT-" + name + "-" + cacheName, body.toString());
        settings.putLong2("WEATHER_STAMP-" + name + "-" + cacheName, new Date().getTime());
    }

    /**
     * The cached answer, or null when it is missing, empty or not JSON.
     */
    public JSONObject readWeather(String cacheName)
    {
        String text = settings.getString("WEATHER_OBJECT-" + name + "-" + cacheName);

        if (text == null || text.isEmpty())
        {
            return null;
        }

        try
        {
            return new JSONObject(text);
        }
        catch (Exception e)
        {
            log("Cached weather is not valid: " + e.toString());
            return null;
        }
    }

    public long readStamp(String cacheName)
    {
        return settings.getLong("WEATHER_STAMP-" + name + "-" + cacheName);
    }

    public String getTilePath(TileInfo info)
    {
        // cacheDir is joined without a separator, so it must end with "/". For example, "/c/" with
        // layer "temp", zoom 3, x 4 and y 2 gives "/c/temp/3/4/2.png".
        return cacheDir + info.layer + "/" + info.zoom + "/" + info.x + "/" + info.y + ".png";
    }

    /**
     * The path of the cached tile while it is fresh, else null.
     */
    public String getCachedTile(TileInfo info)
    {
        if (cacheDir == null)
        {
            return null;
        }

        File file = new File(getTilePath(info));

        // Freshness comes from the file's modification time. A tile exactly TILE_CACHE_MS old
        // counts as stale.
        if (file.isFile() && new Date().getTime() - file.lastModified() < TILE_CACHE_MS)
        {
            return file.getPath();
        }

        return null;
    }

    public Bitmap downloadTile(TileInfo info)
    {
        HttpRequester request = new HttpRequester(2, logger, false);
        request.url = tileUrls.tileUrl(info);
        HttpRequester.HttpResponse response = request.getResponse(HttpRequester.ResponseType.Binary);

        // binary is read only when there was no error. An undecodable body still returns null from
        // decodeByteArray.
        if (response.errorType != HttpRequester.HttpResponse.ResponseError.None || response.binary.length == 0)
        {
            log("Tile download failed: " + response.describeException());
            return null;
        }

        return BitmapFactory.decodeByteArray(response.binary, 0, response.binary.length);
    }

    /**
     * Writes the tile as a PNG and returns its path; a failed write is logged, and the path of the
     * missing file then gives no tile.
     */
    public String saveTileToCache(TileInfo info, Bitmap bitmap)
    {
        File file = new File(getTilePath(info));

        try
        {
            // The result of mkdirs is ignored; a folder that cannot be made shows up as the
            // exception from the stream below.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            log("Failed caching tile: " + e.toString());
        }

        return file.getPath();
    }
}
