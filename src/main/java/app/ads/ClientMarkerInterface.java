/*
 * Empty Binder interface that only marks its implementers as IInterface types.
 */
package app.ads;

import android.os.IInterface;

public interface ClientMarkerInterface extends IInterface {
}
