/*
 * Rebuilds a LatLng from a safe-parcel: latitude is field 2 and longitude field 3, each a raw
 * double read after its declared size is checked to be 8 bytes.
 */
package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Missing coordinates default to 0.0, so an empty object yields the point (0, 0).
    double longitude = 0.0d;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    double latitude = 0.0d;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch ((char) header) {
        case 2:
          // checkSize rejects a field whose size is not 8 before the double is read.
          SafeParcelReader.checkSize(parcel, header, 8);
          latitude = parcel.readDouble();
          break;
        case 3:
          SafeParcelReader.checkSize(parcel, header, 8);
          longitude = parcel.readDouble();
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LatLng(latitude, longitude);
  }

  @Override
  public final Object[] newArray(int i) {
    return new LatLng[i];
  }
}
