/*
 * Receives paid-event transactions over Binder and passes them to a callback held by the concrete
 * ListenerWrapper subclass. Only code 1 is handled, and it copies three fields of the incoming
 * parcel into a new AdValue for the callback.
 */
package app.ads;

import android.os.Parcel;

import a3.AdValue;
import a3.PaidEventCallback;

public abstract class PaidEventListenerStub extends RemoteStub implements PaidEventListener {

    public PaidEventListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnPaidEventListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            com.google.android.gms.internal.ads.a_2 adValueParcel = ParcelHelper.readParcelable(data, com.google.android.gms.internal.ads.a_2.CREATOR);
            PaidEventCallback paidEventCallback = ((ListenerWrapper) this).listener;
            // With no callback set, the event is dropped but the call is still acknowledged.
            if (paidEventCallback != null) {
                int kind = adValueParcel.k;
                String label = adValueParcel.l;
                long value = adValueParcel.m;
                paidEventCallback.onPaidEvent(new AdValue(kind, label, value));
            }
            reply.writeNoException();
            return true;
        }
        // Any other code returns false and leaves the reply untouched.
        return false;
    }
}
