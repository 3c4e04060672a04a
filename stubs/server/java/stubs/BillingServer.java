package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's billing server (billing.example/j/). For command verify_purchase (a form POST with app,
 * sku, purchaseToken, orderId, store and token) it answers {"result":"ok","valid":true} when it was told of a
 * purchase of that sku with that token in that store, and valid false otherwise. Nothing is known until a caller
 * tells it of a purchase.
 */
public class BillingServer {

    public static final String HOST = "billing.example";

    /** The purchases it was told of, as "store sku purchaseToken". */
    public static final Set<String> purchases = Collections.synchronizedSet(new HashSet<>());

    public static void tell(String store, String sku, String purchaseToken) {
        purchases.add(store + " " + sku + " " + purchaseToken);
    }

    public static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        if (!"verify_purchase".equals(params.get("command"))) {
            StandInServer.reply(exchange, 400, "application/json", "{\"result\":\"error\",\"error\":\"unknown command\"}");
            return;
        }
        boolean valid = purchases.contains(params.get("store") + " " + params.get("sku") + " " + params.get("purchaseToken"));
        StandInServer.reply(exchange, 200, "application/json", "{\"result\":\"ok\",\"valid\":" + valid + "}");
    }
}
