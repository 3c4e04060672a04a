/*
 * Unpacks incoming binder transactions and routes them to the abstract scheduleWork and cancelWork
 * methods a subclass supplies. Code 1 reads a worker binder and two strings, and code 2 reads only
 * a worker binder. Each case writes the no-exception header before any result.
 */
package ads.workutil;

import android.os.Parcel;

import app.ads.RemoteStub;

import objectwrapper.WrappedObject;

/** Base class that dispatches incoming calls to the WorkManagerUtil interface. */
public abstract class WorkManagerUtilStub extends RemoteStub implements WorkManagerUtil {

  public WorkManagerUtilStub() {
    super("com.google.android.gms.ads.internal.util.IWorkManagerUtil");
  }

  @Override
  public final boolean dispatchTransaction(
      int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      case 1:
        int scheduleWorkResult =
            scheduleWork(
                WrappedObject.Stub.asInterface(data.readStrongBinder()),
                data.readString(),
                data.readString()) ? 1 : 0;
        reply.writeNoException();
        // The boolean result travels as the int 1 or 0, after the header.
        reply.writeInt(scheduleWorkResult);
        return true;
      case 2:
        cancelWork(WrappedObject.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
    }
    // Any other code returns false, so it is reported as not handled here.
    return false;
  }
}
