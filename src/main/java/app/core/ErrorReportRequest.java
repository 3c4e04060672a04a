package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A form POST to a report endpoint (an API error, a crash report). The request runs on a new
 * thread, so it can be sent from the UI thread; the callback, when given, receives the answer's
 * text on that thread.
 */
public class ErrorReportRequest {

    public interface Callback {
        void onResponse(String response);
    }

    public String url;
    public Map<String, String> params = new HashMap<>();
    // Sent as the "command" parameter when set.
    public String command;
    public Logger logger;

    public void execute(final Callback callback) {
        // The request is built on the calling thread; only the network call and the callback run
        // on the new thread.
        final HttpRequester request = new HttpRequester(1, logger, true);
        request.url = url;
        // The params are copied now, so changes made to this object after execute do not reach the
        // request.
        request.params.putAll(params);
        if (command != null) {
            // Put after putAll, so a "command" key already in params is overwritten.
            request.params.put("command", command);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester.HttpResponse response = request.getResponse(HttpRequester.ResponseType.Text);
                if (response.errorType != HttpRequester.HttpResponse.ResponseError.None) {
                    request.log("Report not sent: " + response.describeException());
                }
                // The callback also runs after a failure, with whatever text the response holds,
                // and on the worker thread, so view work must be posted to the UI thread.
                if (callback != null) {
                    callback.onResponse(response.text);
                }
            }
        }).start();
    }

    /**
     * A request that names the app and the user it comes from (the crash reports).
     */
    public class AuthorizedRequest extends ErrorReportRequest {

        /**
         * An inner, non-static class: creating one needs an enclosing ErrorReportRequest instance.
         */
        public AuthorizedRequest(Logger logger, String appCode, String username, String password) {
            this.logger = logger;
            url = "https://reports.weatherapp.example/s/feedback.php";
            params.put("app", appCode);
            params.put("username", username);
            params.put("password", password);
        }
    }
}
