/*
 * Adapter that keeps an ErrorListener in a public field so it can be passed where an ErrorCallback
 * is expected.
 */
package app.ads;

import a3.ErrorListener;

public final class ErrorCallbackAdapter extends ErrorCallback {
    public final ErrorListener listener;

    public ErrorCallbackAdapter(ErrorListener listener) {
        this.listener = listener;
    }

    // Errors reported here are ignored.
    @Override
    public final void onError(int errorCode) {}
}
