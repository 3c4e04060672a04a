package h4;

import android.os.RemoteException;

/**
 * Stand-in for the Maps SDK's IMarkerDelegate (com.google.android.gms.maps.model.internal): getId,
 * setVisible, equalsRemote, hashCodeRemote and getTitle.
 */
public interface n_2 {

    String j() throws RemoteException;

    void R0(boolean visible) throws RemoteException;

    boolean k0(n_2 other) throws RemoteException;

    int g() throws RemoteException;

    String getTitle() throws RemoteException;
}
