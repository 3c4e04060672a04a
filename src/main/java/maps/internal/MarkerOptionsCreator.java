/*
 * Rebuilds MarkerOptions from a safe-parcel: reads field headers until the object's end offset,
 * assigns each known id 2 to 15 to a local, skips unknown ids, then passes all fourteen locals to
 * the MarkerOptions constructor in parameter order. The icon is kept as a raw binder here and
 * wrapped by that constructor.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptionsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Fields absent from the parcel keep these starting values, which go straight to the
    // constructor; for example, an object without field 9 gives visible false and one without
    // field 7 gives anchorV 0.
    float anchorU = 0;
    String title = null;
    LatLng position = null;
    String snippet = null;
    IBinder wrappedIcon = null;
    float infoWindowAnchorV = 0;
    float infoWindowAnchorU = 0.5f;
    float rotation = 0;
    boolean flat = false;
    boolean visible = false;
    boolean draggable = false;
    float anchorV = 0;
    float alpha = 1;
    float zIndex = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The char cast keeps the low 16 bits of the header, the field id matched below.
      switch ((char) header) {
        case 2:
          position = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
          break;
        case 3:
          title = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          snippet = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          wrappedIcon = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 6:
          anchorU = SafeParcelReader.readFloat(parcel, header);
          break;
        case 7:
          anchorV = SafeParcelReader.readFloat(parcel, header);
          break;
        case 8:
          // readBoolean reads the int that writeToParcel stores, so 1 gives true and 0 gives
          // false.
          draggable = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 9:
          visible = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 10:
          flat = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 11:
          rotation = SafeParcelReader.readFloat(parcel, header);
          break;
        case 12:
          infoWindowAnchorU = SafeParcelReader.readFloat(parcel, header);
          break;
        case 13:
          infoWindowAnchorV = SafeParcelReader.readFloat(parcel, header);
          break;
        case 14:
          alpha = SafeParcelReader.readFloat(parcel, header);
          break;
        case 15:
          zIndex = SafeParcelReader.readFloat(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Fails the read when the position is not exactly at the end offset, for instance after a
    // field whose size was declared wrongly.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new MarkerOptions(
        position,
        title,
        snippet,
        wrappedIcon,
        anchorU,
        anchorV,
        draggable,
        visible,
        flat,
        rotation,
        infoWindowAnchorU,
        infoWindowAnchorV,
        alpha,
        zIndex);
  }

  @Override
  public final Object[] newArray(int i) {
    return new MarkerOptions[i];
  }
}
