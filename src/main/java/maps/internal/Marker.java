/*
 * Forwards id, visibility, title, equality and hash code to a delegate, so two Marker wrappers
 * compare equal when their delegates say so and hash as the delegate reports.
 */
package maps.internal;

import android.os.RemoteException;

import java.util.Objects;

/**
 * Wraps a marker delegate and turns each RemoteException from it into an unchecked
 * RuntimeRemoteException.
 */
public final class Marker {
  public final h4.n_2 delegate;

  public Marker(h4.n_2 marker) {
    // A null delegate is rejected here, so every later call can use it without a check.
    this.delegate = Objects.requireNonNull(marker, "null reference");
  }

  public String getId() {
    try {
      return delegate.getId();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  public void setVisible(boolean visible) {
    try {
      delegate.setVisible(visible);
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  public String getTitle() {
    try {
      return delegate.getTitle();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Marker)) {
      return false;
    }
    try {
      // Equality is decided by the delegates, not by comparing the wrappers' own fields.
      return delegate.equalsRemote(((Marker) other).delegate);
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  @Override
  public int hashCode() {
    try {
      return delegate.hashCodeRemote();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }
}
