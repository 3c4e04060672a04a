package h4;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the Maps SDK's ITileProviderDelegate.Stub: the local side, found again from its
 * binder through queryLocalInterface.
 */
public abstract class e_2 extends Binder implements f_2 {

    public e_2() {
        attachInterface(this, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
