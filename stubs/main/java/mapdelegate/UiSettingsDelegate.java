package mapdelegate;

import android.os.RemoteException;

/**
 * Stand-in for the Google Maps SDK's IUiSettingsDelegate (com.google.android.gms.maps.internal):
 * keeps whether the map's controls are on.
 */
public class UiSettingsDelegate {

    public boolean controlsEnabled;

    public void setControlsEnabled(boolean enabled) throws RemoteException {
        controlsEnabled = enabled;
    }
}
