package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the icon-pack download server (downloads.example/packs/ID.zip and ID.png). It serves the packs that
 * the app's remote config defaults list under "iconPacks"; any other id answers 404. A pack's zip is built for the
 * id asked: an info.txt naming, for each condition of the default pack's info.txt, a day and a night icon, and those
 * icons as plain filled circles in the pack's own hue (bright by day, dark by night). The preview is a square in the
 * same hue.
 */
public class IconPackDownloads {

    public static final String HOST = "downloads.example";

    public static void handle(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("/packs/([^/]+)\\.(zip|png)").matcher(StandInServer.path(exchange));
        if (!m.matches() || !packs().contains(m.group(1))) {
            StandInServer.reply(exchange, 404, "text/plain", "no such pack: " + StandInServer.path(exchange));
            return;
        }
        String id = m.group(1);
        if (m.group(2).equals("png")) {
            StandInServer.reply(exchange, 200, "image/png", png(color(id, 0, true), false));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            StringBuilder info = new StringBuilder("; Icon pack " + id + ": id|day|night\n");
            List<String> conditions = conditions();
            for (int i = 0; i < conditions.size(); i++) {
                String c = conditions.get(i);
                info.append(c).append('|').append(c).append("_day.png|").append(c).append("_night.png\n");
                zip.putNextEntry(new ZipEntry(c + "_day.png"));
                zip.write(png(color(id, i, true), true));
                zip.putNextEntry(new ZipEntry(c + "_night.png"));
                zip.write(png(color(id, i, false), true));
            }
            zip.putNextEntry(new ZipEntry("info.txt"));
            zip.write(info.toString().getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.reply(exchange, 200, "application/zip", bytes.toByteArray());
    }

    /** The pack's hue from its id; the conditions step the saturation; night is darker than day. */
    public static Color color(String id, int condition, boolean day) {
        float hue = (id.hashCode() & 0xff) / 256f;
        return Color.getHSBColor(hue, 0.4f + 0.02f * condition, day ? 0.95f : 0.45f);
    }

    private static byte[] png(Color color, boolean circle) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        if (circle)
            g.fillOval(4, 4, 56, 56);
        else
            g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The pack ids of the remote config defaults' "iconPacks". */
    private static List<String> packs() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/xml/remote_config_defaults.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<key>iconPacks</key>\\s*<value>([^<]*)</value>").matcher(xml);
        List<String> ids = new ArrayList<>();
        if (m.find()) {
            Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"").matcher(m.group(1).replace("&quot;", "\""));
            while (id.find())
                ids.add(id.group(1));
        }
        return ids;
    }

    /** The condition ids of the default pack. */
    private static List<String> conditions() throws IOException {
        List<String> ids = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("src/main/assets/icons/default/info.txt"), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith(";"))
                ids.add(line.split("\\|")[0]);
        return ids;
    }
}
