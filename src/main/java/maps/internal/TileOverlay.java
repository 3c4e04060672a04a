package maps.internal;

import android.os.RemoteException;

/** A tile overlay on the map, reached through its delegate. */
public final class TileOverlay {
  /**
   * The delegate is not checked for null, unlike in Marker.
   */
  public TileOverlay(h4.c_2 delegate) {
    // A null delegate is stored as given and first fails as a NullPointerException in remove,
    // equals or hashCode.
    this.delegate = delegate;
  }

  public final h4.c_2 delegate;

  /** Removes this tile overlay from the map. */
  public void remove() {
    try {
      delegate.remove();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  @Override
  public boolean equals(Object other) {
    // Null and other types give false without any remote call.
    if (!(other instanceof TileOverlay)) {
      return false;
    }
    try {
      // Equality and hashing are asked of the delegate, so both can throw when the remote call
      // fails.
      return delegate.equalsRemote(((TileOverlay) other).delegate);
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
