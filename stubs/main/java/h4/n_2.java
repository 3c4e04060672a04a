package h4;

import android.os.RemoteException;

/**
 * Stand-in for the Maps SDK's IMarkerDelegate (com.google.android.gms.maps.model.internal): getId,
 * setVisible, equalsRemote, hashCodeRemote and getTitle.
 */
public interface n_2 {

    String getId() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    boolean equalsRemote(n_2 other) throws RemoteException;

    int hashCodeRemote() throws RemoteException;

    String getTitle() throws RemoteException;
}
