/*
 * Client side of a binder interface with two calls; each sends a package name, a grade string and
 * two ints, and gets back a Bundle or null. IapConnectorProxy wraps a remote IBinder. Both of its
 * methods write the interface token and the arguments in the same order, then call transact with
 * code 4 for fetchBundle or 3 for fetchCachedBundle. Each then rethrows any exception the remote
 * wrote into the reply and reads a presence flag before the Bundle.
 */
package iap.connector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IapConnectorService extends IInterface {

    Bundle fetchBundle(String packageName, String grade, int action, int flag) throws RemoteException;

    Bundle fetchCachedBundle(String packageName, String grade, int action, int flag) throws RemoteException;

    public abstract class IapConnectorStub extends Binder implements IapConnectorService {

        /**
         * Written first in every request so the receiving side can check that the request is for
         * this interface.
         */
        private static final String TOKEN = "com.samsung.android.iap.IAPConnector";

        static final int TRANSACTION_FETCH_NEW_BUNDLE = 4;

        /** Proxy that forwards calls to a remote IapConnectorService. */
        public static class  IapConnectorProxy implements IapConnectorService {

            public IBinder remote;

            public IapConnectorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle fetchBundle(String packageName, String grade, int action, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    // The write order must match the remote side's reads exactly: token,
                    // packageName, grade, action, flag.
                    _data.writeInterfaceToken(TOKEN);
                    _data.writeString(packageName);
                    _data.writeString(grade);
                    _data.writeInt(action);
                    _data.writeInt(flag);

                    boolean _status = remote.transact(TRANSACTION_FETCH_NEW_BUNDLE, _data, _reply, 0);
                    if (!_status) {
                        int cacheSize = DEFAULT_CODE;
                    }
                    _reply.readException();
                    // A 0 flag means no Bundle was sent and null is returned; any other value is
                    // followed by the parcelled Bundle.
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels go back to the pool in finally, even when readException throws,
                    // and _result is returned only after that.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle fetchCachedBundle(String packageName, String grade, int action, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(TOKEN);
                    _data.writeString(packageName);
                    _data.writeString(grade);
                    _data.writeInt(action);
                    _data.writeInt(flag);

                    // The layout is the same as fetchBundle; only the transaction code differs, 3
                    // rather than 4.
                    boolean _status = remote.transact(TRANSACTION_CACHED, _data, _reply, 0);
                    if (!_status) {
                        int cacheSize = DEFAULT_CODE;
                    }
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        public static final int DEFAULT_CODE = 0;

        static final int TRANSACTION_CACHED = 3;

    }
}
