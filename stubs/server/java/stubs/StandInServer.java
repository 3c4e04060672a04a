package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web services the app calls: one HTTP server on loopback, where each stand-in service answers
 * under the host name that the app's URL names. Once started, every http and https URL the process opens is sent
 * to this server as http://127.0.0.1:PORT/HOST/PATH?QUERY, so no app code, setting or URL changes.
 */
public class StandInServer {

    private static StandInServer instance;

    public final HttpServer server;
    public final int port;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        port = server.getAddress().getPort();
        server.createContext("/", exchange -> reply(exchange, 404, "text/plain", "no stand-in for " + exchange.getRequestURI()));
        server.start();
    }

    /**
     * The one server of this process, started and routed to on first use.
     */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            final URL loopback = new URL("http://127.0.0.1/");
            instance = new StandInServer();
            final int port = instance.port;
            // https URLs are answered here over plain http with no TLS handshake or certificate,
            // unlike the real services.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                    : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The loopback URL inherits the JDK's own http handler from its context URL.
                    return new URL(loopback, "http://127.0.0.1:" + port + "/" + u.getHost() + u.getFile()).openConnection();
                }
            });
        }
        return instance;
    }

    /**
     * Answers every request for this host; the handler sees the original path after "/HOST".
     */
    public StandInServer route(String host, HttpHandler handler) {
        try {
            server.removeContext("/" + host + "/");
        } catch (IllegalArgumentException ignored) {
        }
        server.createContext("/" + host + "/", handler);
        return this;
    }

    /**
     * The request's path without the leading "/HOST".
     */
    public static String path(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        return path.substring(path.indexOf('/', 1));
    }

    /**
     * The query parameters, and for a form POST its body's parameters too.
     */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod()))
            parse(body(exchange), params);
        return params;
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        reply(exchange, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
