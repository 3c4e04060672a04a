package ui.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Messages run on the given looper's thread, passing through the callback first when one is given.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    public CallbackHandler(Looper looper,  Handler.Callback callback) {
        super(looper, callback);
    }
}
