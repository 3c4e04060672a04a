/*
 * Rebuilds TileOverlayOptions from a safe-parcel: reads headers until the end offset, keeps the
 * provider binder from field 2 and visible, transparency, fadeIn and zIndex from fields 3 to 6,
 * then hands them to the constructor, which turns the binder into a delegate.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TileOverlayOptionsCreator implements Parcelable.Creator {
  public TileOverlayOptionsCreator() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Absent fields keep these starting values; for example an object without field 5 gives fadeIn
    // true, and one without field 3 gives visible false.
    boolean visible = false;
    float zIndex = 0;
    boolean fadeIn = true;
    float transparency = 0;
    IBinder delegate = null;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch ((char) header) {
        case 2:
          delegate = SafeParcelReader.readIBinder(parcel, header);
          break;
        case 3:
          visible = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          transparency = SafeParcelReader.readFloat(parcel, header);
          break;
        case 5:
          fadeIn = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 6:
          zIndex = SafeParcelReader.readFloat(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new TileOverlayOptions(delegate, visible, transparency, fadeIn, zIndex);
  }

  @Override
  public final Object[] newArray(int i) {
    return new TileOverlayOptions[i];
  }
}
