package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A small tab-separated table of places (stubs/server/resources/stubs/*.tsv) that the geocoding and landmark
 * stand-ins answer from, with the helpers they share: distance, name matching and JSON text.
 */
public class GeoTable {

    /**
     * The table's rows, comment lines ("#") and blank lines left out.
     */
    public static List<String[]> load(String fileName) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                rows.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in table " + fileName + " unreadable", e);
        }
        return Collections.unmodifiableList(rows);
    }

    /**
     * From the class path (stubs/server/resources), else from the source tree when run from the project folder.
     */
    private static InputStream open(String fileName) throws IOException {
        InputStream in = GeoTable.class.getResourceAsStream(fileName);
        if (in != null)
            return in;
        Path file = Paths.get("stubs", "server", "resources", "stubs", fileName);
        if (!Files.exists(file))
            throw new IOException("not found on the class path nor at " + file.toAbsolutePath());
        return Files.newInputStream(file);
    }

    /**
     * Great-circle distance in kilometres.
     */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Lower case without accents, so "cadaques" finds "Cadaqués".
     */
    public static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /**
     * A JSON string literal.
     */
    public static String str(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\')
                out.append('\\').append(c);
            else if (c < 0x20)
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else
                out.append(c);
        }
        return out.append('"').toString();
    }

    /**
     * A JSON number, always with a decimal point.
     */
    public static String num(double value) {
        return Double.toString(value);
    }

    /**
     * The parameter as a number, or null when it is missing or not one.
     */
    public static Double parse(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
