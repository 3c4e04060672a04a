/*
 * Binder stub base for the ad overlay interface, whose asInterface turns a binder into an
 * AdOverlay.
 */
package app.ads;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdOverlayStub extends RemoteStub implements AdOverlay {
    public static AdOverlay asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A local object registered under this descriptor is returned as is, and any other binder
        // is wrapped in a proxy.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
        if (queryLocalInterface instanceof AdOverlay) {
            return (AdOverlay) queryLocalInterface;
        }
        return new AdOverlayProxy(binder);
    }

    protected AdOverlayStub() {
        super(null);
    }
}
