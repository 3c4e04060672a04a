/*
 * Receives ad lifecycle events, each identifying the client as a RemoteObject. Failures add an int
 * error code, and requests add the AdRequestParcel. MediationAdapterStub obtains instances through
 * AdapterCallbackProxy.asInterface.
 */
package app.ads;

import android.os.IInterface;

import wrapper.RemoteObject;

public interface AdapterCallback extends IInterface {

    void onAdLoaded(RemoteObject client);

    void onAdFailedToLoad(RemoteObject client, int errorCode);

    void onAdOpened(RemoteObject client);

    void onAdRequested(RemoteObject client, AdRequestParcel request);

    void onAdClicked(RemoteObject client);

    void onAdLeftApplication(RemoteObject client);

    void onAdImpression(RemoteObject client);

    void onAdClosed(RemoteObject client);

    void onAdDestroyed(RemoteObject client);
}
