/*
 * Serves map tiles from two URL layouts that both feed answer. Answer turns the zoom and tile
 * numbers into the tile centre's latitude and longitude with the Web Mercator formulas, then reads
 * the layer's value from WeatherModel at that point. It walks the layer's band bounds to find the
 * value's band and returns a 256x256 PNG in that band's tint.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the weather map tile services of Tomorrow.io (api.tomorrow.io/v4/map/tile/Z/X/Y/LAYER/TIME.png)
 * and OpenWeather (tile.openweathermap.org/map/LAYER/Z/X/Y.png): a 256x256 PNG tinted by the band that
 * WeatherModel's value of the layer falls in at the tile's centre and time; an unknown key gets the service's
 * error body.
 */
public class WeatherTiles {

    public static final String OPENWEATHER_HOST = "tile.openweathermap.org";
    public static final String TOMORROW_PREFIX = "api.tomorrow.io/v4/map/tile";

    // Per layer: the upper bounds of the bands, then one ARGB tint per band (one more than the bounds).
    private static final Map<String, double[]> BOUNDS = new HashMap<>();
    private static final Map<String, int[]> TINTS = new HashMap<>();

    static {
        band(new double[]{-10, 0, 10, 20, 30}, new int[]{0x80800080, 0x800000FF, 0x8000C0FF, 0x8000C000, 0x80FFA000, 0x80FF0000}, "temperature", "temp_new");
        band(new double[]{2, 5, 10, 17}, new int[]{0x20FFFFFF, 0x6080FF80, 0x80FFFF00, 0x80FF8000, 0x80FF0000}, "windSpeed", "wind_new");
        band(new double[]{25, 50, 75}, new int[]{0x10808080, 0x40808080, 0x80808080, 0xC0808080}, "cloudCover", "clouds_new");
        band(new double[]{0.1, 1, 4}, new int[]{0x00000000, 0x6080C0FF, 0x800060FF, 0xA00000A0}, "precipitationIntensity", "precipitation_new");
        band(new double[]{40, 60, 80}, new int[]{0x40FFE080, 0x4080FF80, 0x6000C0C0, 0x800060C0}, "humidity");
    }

    private static void band(double[] bounds, int[] tints, String... layers) {
        for (String layer : layers) {
            BOUNDS.put(layer, bounds);
            TINTS.put(layer, tints);
        }
    }

    /** Tomorrow.io: /Z/X/Y/LAYER/TIME.png with the time as yyyy-MM-ddTHH:mmZ. */
    public static void tomorrow(HttpExchange exchange) throws IOException {
        if (!ApiKeys.valid(StandInServer.params(exchange).get("apikey"))) {
            StandInServer.reply(exchange, 401, "application/json", "{\"code\":401001,\"type\":\"Invalid Auth\",\"message\":\"The method requires authentication but it was not presented or is invalid.\"}");
            return;
        }
        String[] p = exchange.getRequestURI().getPath().substring(("/" + TOMORROW_PREFIX + "/").length()).split("/");
        long time;
        try {
            time = Instant.parse(p[4].replace(".png", "").replace("Z", ":00Z")).getEpochSecond();
        } catch (RuntimeException e) {
            time = -1;
        }
        answer(exchange, p.length == 5 ? p[3] : null, p, 0, time);
    }

    /** OpenWeather: /map/LAYER/Z/X/Y.png, the weather of now. */
    public static void openWeather(HttpExchange exchange) throws IOException {
        if (!ApiKeys.valid(StandInServer.params(exchange).get("appid"))) {
            StandInServer.reply(exchange, 401, "application/json", "{\"cod\":401,\"message\":\"Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.\"}");
            return;
        }
        String[] p = StandInServer.path(exchange).split("/");
        answer(exchange, p.length == 6 && p[1].equals("map") ? p[2] : null, p, 3, System.currentTimeMillis() / 1000);
    }

    private static void answer(HttpExchange exchange, String layer, String[] p, int at, long time) throws IOException {
        int z, x, y;
        try {
            z = Integer.parseInt(p[at]);
            x = Integer.parseInt(p[at + 1]);
            y = Integer.parseInt(p[at + 2].replace(".png", ""));
        } catch (RuntimeException e) {
            z = x = y = -1;
        }
        if (layer == null || !BOUNDS.containsKey(layer) || z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z || time < 0) {
            StandInServer.reply(exchange, 404, "text/plain", "no such tile");
            return;
        }
        double n = 1 << z;
        double lon = (x + 0.5) / n * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n))));
        WeatherModel w = new WeatherModel(lat, lon, time);
        double value = layer.startsWith("temp") ? w.temperature() : layer.startsWith("wind") ? w.windSpeed()
                : layer.startsWith("cloud") ? w.clouds() : layer.startsWith("precipitation") ? w.precipitation() : w.humidity();
        int band = 0;
        while (band < BOUNDS.get(layer).length && value >= BOUNDS.get(layer)[band])
            band++;
        // Every pixel gets the same tint, whereas the real services' tiles vary across the tile
        // with the weather they map.
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        int[] row = new int[256];
        Arrays.fill(row, TINTS.get(layer)[band]);
        for (int i = 0; i < 256; i++)
            image.setRGB(0, i, 256, 1, row, 0, 256);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.reply(exchange, 200, "image/png", png.toByteArray());
    }
}
