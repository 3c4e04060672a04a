package z3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Play services' IObjectWrapper (com.google.android.gms.dynamic): an object handed to
 * the map, here always in the same process.
 */
public interface b_2 extends IInterface {

    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    /** Stand-in for IObjectWrapper.Stub. */
    abstract class a_2 extends Binder implements b_2 {

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The wrapper behind a binder; null for none (no wrapper comes from another process here). */
        public static b_2 B(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Unlike IObjectWrapper.Stub, a binder from another process gives null here, not a
            // proxy.
            return local instanceof b_2 ? (b_2) local : null;
        }
    }
}
