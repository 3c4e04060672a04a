package app.ads;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.RemoteObject;

/**
 * Binder interface to an ad client. Only getInfo declares RemoteException; SynchronizedAdListener
 * catches it and goes on with null info.
 */
public interface AdClient extends IInterface {

    void destroy();

    String getAdUnitId();

    boolean isLoading(MoonPhaseNames names);

    VideoController getVideoController();

    void setManualImpressionsEnabled(boolean enabled);

    void setListener(AdEventListener listener);

    void setAppEventListener(LocationManager2 setEmbeddedAdManager);

    void show(RemoteObject wrapper);

    RemoteObject getAdView();

    void setAdListener(PaidEventListener name);

    void setAdMetadataListener(AdMetadataListener name);

    void setAdSizeListener(AdSizeListener name);

    void setFullScreenListener(AdErrorListener name);

    void setMuted(boolean muted);

    void pause();

    void resume();

    void setAdSize(PoiSearch size);

    VersionInfoParcel getInfo() throws RemoteException;

    void loadAd(MoonPhaseNames names, AdLoadCallback callback);

    PoiSearch getAdSize();
}
