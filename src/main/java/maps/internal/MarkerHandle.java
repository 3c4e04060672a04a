package maps.internal;

import android.os.RemoteException;

import java.util.Objects;

/**
 * Wraps a marker delegate and turns each RemoteException from it into an unchecked
 * WrappedRemoteException.
 */
public final class MarkerHandle {
  public final h4.n_2 delegate;

  public MarkerHandle(h4.n_2 marker) {
    this.delegate = Objects.requireNonNull(marker, "null reference");
  }

  public String getId() {
    try {
      return delegate.j();
    } catch (RemoteException e) {
      throw new WrappedRemoteException(e);
    }
  }

  public void setVisible(boolean visible) {
    try {
      delegate.R0(visible);
    } catch (RemoteException e) {
      throw new WrappedRemoteException(e);
    }
  }

  public String getTitle() {
    try {
      return delegate.getTitle();
    } catch (RemoteException e) {
      throw new WrappedRemoteException(e);
    }
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof MarkerHandle)) {
      return false;
    }
    try {
      // Equality and hashing are asked of the delegate, so both can throw when the remote call
      // fails.
      return delegate.k0(((MarkerHandle) other).delegate);
    } catch (RemoteException e) {
      throw new WrappedRemoteException(e);
    }
  }

  @Override
  public int hashCode() {
    try {
      return delegate.g();
    } catch (RemoteException e) {
      throw new WrappedRemoteException(e);
    }
  }
}
