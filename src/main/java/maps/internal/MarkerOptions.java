/*
 * Holds the settings for a map marker and writes them as a safe-parcel object, each field tagged
 * with its header, which MarkerOptionsCreator reads back through the full constructor. The icon
 * travels as a binder: writing sends the descriptor's remote object binder, and the constructor
 * wraps a received binder in a new BitmapDescriptor.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions extends AbstractSafeParcelable {
  public static final Parcelable.Creator<MarkerOptions> CREATOR = new MarkerOptionsCreator();

  public LatLng position;
  public String title;
  public String snippet;
  public BitmapDescriptor icon;

  /**
   * These defaults apply only to the no-argument constructor; the parcel constructor sets every
   * field from its arguments.
   */
  public float anchorU = 0.5f;
  public float anchorV = 1.0f;

  public boolean draggable;
  public boolean visible = true;
  public boolean flat = false;

  public float rotation = 0.0f;

  public float infoWindowAnchorU = 0.5f;
  public float infoWindowAnchorV = 0.0f;

  public float alpha = 1.0f;
  public float zIndex;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // beginVariableData returns the position where the object's size is later filled in by
    // finishVariableData, so every field must be written between the two calls.
    int dataPosition = SafeParcelWriter.beginVariableData(dest, 20293);
    SafeParcelWriter.writeParcelable(dest, 2, position, flags, false);
    SafeParcelWriter.writeString(dest, 3, title, false);
    SafeParcelWriter.writeString(dest, 4, snippet, false);
    // A null icon writes a null binder; otherwise only the descriptor's remote object binder is
    // sent, not the descriptor itself.
    SafeParcelWriter.writeIBinder(dest, 5, icon == null ? null : icon.remoteObject.asBinder(), false);
    // Fixed-size fields are written by hand as a header int followed by the value; booleans go out
    // as 1 or 0 ints.
    dest.writeInt(262150);
    dest.writeFloat(anchorU);
    dest.writeInt(262151);
    dest.writeFloat(anchorV);
    dest.writeInt(262152);
    dest.writeInt(draggable ? 1 : 0);
    dest.writeInt(262153);
    dest.writeInt(visible ? 1 : 0);
    dest.writeInt(262154);
    dest.writeInt(flat ? 1 : 0);
    dest.writeInt(262155);
    dest.writeFloat(rotation);
    dest.writeInt(262156);
    dest.writeFloat(infoWindowAnchorU);
    dest.writeInt(262157);
    dest.writeFloat(infoWindowAnchorV);
    dest.writeInt(262158);
    dest.writeFloat(alpha);
    dest.writeInt(262159);
    dest.writeFloat(zIndex);
    SafeParcelWriter.finishVariableData(dest, dataPosition);
  }

  public MarkerOptions(
      LatLng position,
      String title,
      String snippet,
      IBinder wrappedIcon,
      float anchorU,
      float anchorV,
      boolean draggable,
      boolean visible,
      boolean flat,
      float rotation,
      float infoWindowAnchorU,
      float infoWindowAnchorV,
      float alpha,
      float zIndex) {
    this.position = position;
    this.title = title;
    this.snippet = snippet;
    // A null binder leaves icon null, so options written without an icon read back without one.
    this.icon = wrappedIcon == null ? null : new BitmapDescriptor(z3.b_2.a_2.B(wrappedIcon));

    this.anchorU = anchorU;
    this.anchorV = anchorV;
    this.draggable = draggable;
    this.visible = visible;
    this.flat = flat;
    this.rotation = rotation;
    this.infoWindowAnchorU = infoWindowAnchorU;
    this.infoWindowAnchorV = infoWindowAnchorV;
    this.alpha = alpha;
    this.zIndex = zIndex;
  }

  public MarkerOptions() {}
}
