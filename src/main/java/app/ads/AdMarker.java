/*
 * Marker interface that adds no methods beyond IInterface.
 */
package app.ads;

import android.os.IInterface;

public interface AdMarker extends IInterface {}
