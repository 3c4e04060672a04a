package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The keys the stand-in services accept: those the app ships in its remote config defaults.
 */
public class ApiKeys {

    private static Set<String> keys;

    public static synchronized boolean valid(String key) {
        if (keys == null) {
            Set<String> read = new HashSet<>();
            try {
                String xml = new String(Files.readAllBytes(Paths.get("src/main/res/xml/remote_config_defaults.xml")));
                Matcher m = Pattern.compile("<value>([^<]*)</value>").matcher(xml);
                while (m.find())
                    for (String k : m.group(1).split(","))
                        read.add(k.trim());
            } catch (IOException e) {
                throw new IllegalStateException("remote config defaults not found", e);
            }
            keys = read;
        }
        return key != null && keys.contains(key);
    }
}
