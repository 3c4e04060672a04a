/*
 * Rebuilds a LatLngBounds from a safe-parcel, reading two nested LatLng fields, ids 2 and 3, until
 * the object's end offset and skipping other ids.
 */
package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator {
  public LatLngBoundsCreator() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Both corners stay null if their fields are missing; they are passed to LatLngBounds as read,
    // field 2 first.
    LatLng latLng = null;
    LatLng latLng2 = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch ((char) header) {
        case 2:
          latLng = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
          break;
        case 3:
          latLng2 = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Fails the read when the position is not exactly at the object's end offset.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LatLngBounds(latLng, latLng2);
  }

  @Override
  public final Object[] newArray(int i) {
    return new LatLngBounds[i];
  }
}
