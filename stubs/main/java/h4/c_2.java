package h4;

import android.os.RemoteException;

/**
 * Stand-in for the Maps SDK's ITileOverlayDelegate (com.google.android.gms.maps.model.internal):
 * remove, equalsRemote and hashCodeRemote.
 */
public interface c_2 {

    void remove() throws RemoteException;

    boolean equalsRemote(c_2 other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;
}
