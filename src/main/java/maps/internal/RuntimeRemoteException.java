package maps.internal;

import android.os.RemoteException;

/**
 * Runtime-exception to be thrown when wrapping RemoteExceptions that occurr when calling methods on
 * delegates.
 */
public final class RuntimeRemoteException extends RuntimeException {
  /**
   * Carries a RemoteException as its cause so that delegate calls need no checked exception.
   */
  public RuntimeRemoteException(RemoteException exception) {
    // The RemoteException is kept as the cause, so callers can unwrap it with getCause().
    super(exception);
  }
}
