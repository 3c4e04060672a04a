package h4;

import android.os.IBinder;

/**
 * Stand-in for the Maps SDK's ITileProviderDelegate proxy: a tile provider living in another
 * process, known only by its binder.
 */
public class d_2 implements f_2 {

    public final IBinder binder;

    public d_2(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
