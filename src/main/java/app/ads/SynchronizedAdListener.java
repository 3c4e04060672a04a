/*
 * Wraps a replaceable delegate so callbacks arriving on any thread read it consistently. Each
 * forwarding method reads delegate under lock and drops the event when it is null. Load and
 * load-failure events first fetch info from bridge.i outside the lock.
 */
package app.ads;

import android.os.RemoteException;

import events.AdCallbacks;
import events.AdFailure;

/**
 * Forwards ad callbacks to {@link #delegate} under {@link #lock}. On load and on
 * load failure the bridge's controller first receives the client's current info.
 */
public final class SynchronizedAdListener extends AdCallbacks {

    public final com.google.android.gms.internal.ads.b_2 bridge;
    /**
     * Code that replaces delegate must hold this lock so a swap cannot interleave with a forwarded
     * callback.
     */
    public final Object lock = new Object();
    public AdCallbacks delegate;

    public SynchronizedAdListener(com.google.android.gms.internal.ads.b_2 bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public final void onClicked() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onClicked();
            }
        }
    }

    @Override
    public final void onClosed() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onClosed();
            }
        }
    }

    @Override
    public final void onFailedToLoad(AdFailure errorCode) {
        // Read outside the lock. A null client or a RemoteException from getInfo leaves info null,
        // and that null still goes to bridge.c.
        AdClient client = bridge.i;
        VersionInfoParcel info;
        if (client != null) {
            try {
                info = client.getInfo();
            } catch (RemoteException e) {
                AdLogger.error("#007 Could not call remote method.", e);
                info = null;
            }
        } else {
            info = null;
        }
        // Runs before the delegate hears of the failure, so bridge.c already has the info when
        // delegate.onFailedToLoad runs.
        bridge.c.a(info);

        synchronized (lock) {
            if (delegate != null) {
                delegate.onFailedToLoad(errorCode);
            }
        }
    }

    @Override
    public final void onImpression() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onImpression();
            }
        }
    }

    @Override
    public final void onLoaded() {
        // Same steps as onFailedToLoad: fetch info or null, hand it to bridge.c, then forward
        // under the lock.
        AdClient client = bridge.i;
        VersionInfoParcel info;
        if (client != null) {
            try {
                info = client.getInfo();
            } catch (RemoteException e) {
                AdLogger.error("#007 Could not call remote method.", e);
                info = null;
            }
        } else {
            info = null;
        }
        bridge.c.a(info);

        synchronized (lock) {
            if (delegate != null) {
                delegate.onLoaded();
            }
        }
    }

    @Override
    public final void onOpened() {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onOpened();
            }
        }
    }
}
