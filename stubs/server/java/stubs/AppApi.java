package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's own api server (api.example/j/, what ApiClient posts: a JSON object of string fields such
 * as command, app, version, token): keeps each request's fields so that they can be read back, and answers
 * {"result":"ok"}, or 400 to a body that is not a JSON object.
 */
public class AppApi {

    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    public static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        try {
            JSONObject json = new JSONObject(StandInServer.body(exchange));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.getString(key));
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "application/json", "{\"result\":\"error\"}");
            return;
        }
        received.add(fields);
        StandInServer.reply(exchange, 200, "application/json", "{\"result\":\"ok\"}");
    }
}
