/*
 * Receives ad-load results over Binder and passes them to a load callback held by the concrete
 * AdLoadHolder subclass. Code 1 reports success using the result the holder already stores, and
 * code 2 carries an error parcel that is turned into a load error.
 */
package app.ads;

import android.os.Parcel;

import f3.LoadCallback;

public abstract class AdLoadCallbackStub extends RemoteStub implements AdLoadCallback {

    public AdLoadCallbackStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        AdResponseParcel adResponseParcel;
        if (code != 1) {
            if (code != 2) {
                // Unknown codes return false and write nothing to the reply.
                return false;
            }
            adResponseParcel = ParcelHelper.readParcelable(data, AdResponseParcel.CREATOR);
            // The cast assumes every instance is an AdLoadHolder; with no callback set, the
            // failure is dropped but the call is still acknowledged.
            LoadCallback loadCallback = ((AdLoadHolder) this).callback;
            if (loadCallback != null) {
                loadCallback.onFailedToLoad(adResponseParcel.toLoadError());
            }
        } else {
            AdLoadHolder adLoadHolder = (AdLoadHolder) this;
            LoadCallback loadCallback = adLoadHolder.callback;
            if (loadCallback != null) {
                Object result = adLoadHolder.result;
                // Success is reported only once a result has been stored; otherwise the call is
                // acknowledged and nothing is delivered.
                if (result != null) {
                    loadCallback.onLoaded(result);
                }
            }
        }
        reply.writeNoException();
        return true;
    }
}
