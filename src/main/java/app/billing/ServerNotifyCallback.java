/*
 * Response handler for an ErrorReportRequest that only logs the server's reply through the owning
 * ApiSourceLoader's log method.
 */
package app.billing;

import app.core.ErrorReportRequest;

public class ServerNotifyCallback implements ErrorReportRequest.Callback {

    public final ApiSourceLoader owner;

    public ServerNotifyCallback(ApiSourceLoader apiSourceLoader) {
        owner = apiSourceLoader;
    }

    @Override
    public void onResponse(String response) {
        owner.log("Server was informed, resp: " + response);
    }
}
