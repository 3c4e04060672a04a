package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's report server (reports.weatherapp.example/s/*.php): keeps each posted report (its
 * script name and form parameters) so that they can be read back, and answers "ok".
 */
public class Reports {

    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    public static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        params.put("script", StandInServer.path(exchange));
        received.add(params);
        StandInServer.reply(exchange, 200, "text/plain", "ok");
    }
}
