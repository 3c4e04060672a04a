/*
 * Declares the remote ad client contract. It covers lifecycle calls (pause, resume, destroy),
 * loading a request with a callback, showing the ad, listener setters, and ad size and view
 * access. Every method inherits IInterface's binder exposure.
 */
package app.ads;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.RemoteObject;

public interface AdClient extends IInterface {

    void destroy();

    String getAdUnitId();

    boolean isLoading(AdRequestParcel request);

    VideoController getVideoController();

    void setManualImpressionsEnabled(boolean enabled);

    void setListener(AdEventListener listener);

    void setAppEventListener(AppEventListener listener);

    void show(RemoteObject wrapper);

    RemoteObject getAdView();

    void setAdListener(PaidEventListener listener);

    void setAdMetadataListener(AdMetadataListener listener);

    void setAdSizeListener(AdSizeListener listener);

    void setFullScreenListener(AdErrorListener listener);

    void setMuted(boolean muted);

    void pause();

    void resume();

    void setAdSize(AdSizeInfo size);

    /**
     * This is the only method here that declares RemoteException. SynchronizedAdListener catches
     * it and falls back to null info.
     */
    VersionInfoParcel getInfo() throws RemoteException;

    void loadAd(AdRequestParcel request, AdLoadCallback callback);

    AdSizeInfo getAdSize();
}
