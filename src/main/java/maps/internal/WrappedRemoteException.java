package maps.internal;

import android.os.RemoteException;

/**
 * Runtime-exception to be thrown when wrapping RemoteExceptions that occurr when calling methods on
 * delegates.
 */
public final class WrappedRemoteException extends RuntimeException {
  /**
   * Carries a RemoteException as its cause so that delegate calls need no checked exception.
   */
  public WrappedRemoteException(RemoteException exception) {
    super(exception);
  }
}
