/*
 * A Thread that, once started, sends its fixed message through a new RequestSender built with null
 * and 2.
 */
package app.ads;

import app.billing2.RequestSender;

public final class BackgroundTask extends Thread {
    public final String message;

    public BackgroundTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        new RequestSender(null, 2).send(message);
    }
}
