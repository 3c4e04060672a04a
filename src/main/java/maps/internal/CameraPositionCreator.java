/*
 * Rebuilds a CameraPosition from a safe-parcel by reading field headers until the end offset taken
 * from the object header, keeping target, zoom, tilt and bearing and skipping any other field id.
 */
package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraPositionCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Any field absent from the parcel keeps these values: a null target and zero zoom, tilt and
    // bearing.
    LatLng target = null;
    float zoom = 0.0f;
    float tilt = 0.0f;
    float bearing = 0.0f;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The char cast keeps the low 16 bits of the header, which are compared with the field ids
      // below.
      switch ((char) header) {
        case 2:
          target = SafeParcelReader.createParcelable(parcel, header, LatLng.CREATOR);
          break;
        case 3:
          zoom = SafeParcelReader.readFloat(parcel, header);
          break;
        case 4:
          tilt = SafeParcelReader.readFloat(parcel, header);
          break;
        case 5:
          bearing = SafeParcelReader.readFloat(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new CameraPosition(target, zoom, tilt, bearing);
  }

  @Override
  public final Object[] newArray(int i) {
    return new CameraPosition[i];
  }
}
