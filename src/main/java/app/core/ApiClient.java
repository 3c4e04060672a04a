/*
 * Builds a POST request with a JSON body that always carries a debug flag and, in the two nested
 * subclasses, a command name. run sends it on the calling thread and logs the reply text through
 * the shared Logger.
 */
package app.core;

public class ApiClient implements Runnable {

    public Logger logger;
    public HttpRequester requester;

    public ApiClient(Logger logger, boolean debugging)
    {
        this.logger = logger;
        // Method code 1 makes HttpRequester send a POST, and false leaves parameter values
        // unencoded.
        requester = new HttpRequester(1, logger, false);
        requester.jsonPayload = true;
        // The flag goes into the JSON body as the string "true" or "false", not as a JSON boolean.
        requester.params.put("debug", debugging ? "true" : "false");
        requester.url = "https://api.example/j/";
    }

    /**
     * Sends the request and logs the server's reply.
     */
    @Override
    public void run()
    {
        // On a failed request the text stays empty, so an empty line is logged.
        log(requester.getResponse(HttpRequester.ResponseType.Text).text);
    }

    public void log(String text)
    {
        logger.logWithTag("ApiClient", text);
    }

    public static class RegisterClient extends ApiClient
    {
        public RegisterClient(Logger logger, boolean debugging)
        {
            super(logger, debugging);
            requester.params.put("command", "register");
        }
    }

    public static class PingClient extends ApiClient
    {
        public PingClient(Logger logger, boolean debugging)
        {
            super(logger, debugging);
            requester.params.put("command", "ping");
        }
    }
}
