/*
 * Marker Binder interface for receiving paid-event notifications that declares no methods.
 */
package app.ads;

import android.os.IInterface;

public interface PaidEventListener extends IInterface {
}
