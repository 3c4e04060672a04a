/*
 * Holds the settings for a tile overlay and writes them as a safe-parcel object; the tile provider
 * crosses as a binder in field 2, and TileOverlayOptionsCreator passes the received binder to the
 * second constructor, which rebuilds a delegate from it. Locally, setTileProvider keeps the
 * provider and wraps it so it can be sent.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** Defines options for a TileOverlay object. */
public final class TileOverlayOptions extends AbstractSafeParcelable {
  public static final Parcelable.Creator<TileOverlayOptions> CREATOR =
      new TileOverlayOptionsCreator();

  public TileProvider tileProvider;

  /**
   * Set together with tileProvider by setTileProvider; this, not tileProvider, is what
   * writeToParcel sends, and the parcel constructor sets only this one.
   */
  public h4.f_2 delegate;

  public boolean visible = true;

  public float zIndex;

  public boolean fadeIn = true;

  public float transparency = 0.0f;

  public TileOverlayOptions setTileProvider(TileProvider tileProvider) {
    this.tileProvider = tileProvider;
    this.delegate = new TileProviderWrapper(tileProvider);
    return this;
  }

  public TileOverlayOptions() {}

  @Override
  public void writeToParcel(Parcel out, int flags) {
    int dataPosition = SafeParcelWriter.beginVariableData(out, 20293);

    // A null delegate writes a null binder, which reads back as a null delegate.
    SafeParcelWriter.writeIBinder(out, 2, delegate == null ? null : delegate.asBinder(), false);

    // Fixed-size fields follow as a header int then the value, in id order 3 to 6; booleans go out
    // as 1 or 0.
    out.writeInt(262147);
    out.writeInt(visible ? 1 : 0);

    out.writeInt(262148);
    out.writeFloat(transparency);

    out.writeInt(262149);
    out.writeInt(fadeIn ? 1 : 0);

    out.writeInt(262150);
    out.writeFloat(zIndex);

    SafeParcelWriter.finishVariableData(out, dataPosition);
  }

  public TileOverlayOptions(
      IBinder tileProviderBinder,
      boolean visible,
      float transparency,
      boolean fadeIn,
      float zIndex) {
    if (tileProviderBinder == null) {
      this.delegate = null;
    } else {
      // Use the local implementation when in the same process, otherwise a remote proxy.
      IInterface localInterface =
          tileProviderBinder.queryLocalInterface(
              "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
      this.delegate =
          localInterface instanceof h4.f_2
              ? (h4.f_2) localInterface
              : new h4.d_2(tileProviderBinder);
    }
    this.visible = visible;
    this.transparency = transparency;
    this.fadeIn = fadeIn;
    this.zIndex = zIndex;
  }
}
