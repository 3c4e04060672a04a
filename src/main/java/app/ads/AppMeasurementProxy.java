/*
 * Binder marker interface for the measurement proxy that declares no methods of its own.
 */
package app.ads;

import android.os.IInterface;

public interface AppMeasurementProxy extends IInterface {
}
