package h4;

import android.os.IInterface;

/**
 * Stand-in for the Maps SDK's ITileProviderDelegate (com.google.android.gms.maps.model.internal):
 * a tile provider as handed to the map.
 */
public interface f_2 extends IInterface {
}
