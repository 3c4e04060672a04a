/*
 * Binder interface through which a remote side reports an integer error code.
 */
package app.ads;

import android.os.IInterface;

public interface AdErrorListener extends IInterface {
    void onError(int errorCode);
}
