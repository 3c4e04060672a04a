package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    double longitude = 0.0d;
    int validate = SafeParcelReader.validateObjectHeader(parcel);
    double latitude = 0.0d;
    while (parcel.dataPosition() < validate) {
      int temp = parcel.readInt();
      switch ((char) temp) {
        case 2:
          // Requires an eight-byte payload before reading each double.
          SafeParcelReader.checkSize(parcel, temp, 8);
          latitude = parcel.readDouble();
          break;
        case 3:
          SafeParcelReader.checkSize(parcel, temp, 8);
          longitude = parcel.readDouble();
          break;
        default:
          // Unknown field ids are skipped using the size from their header.
          SafeParcelReader.skipUnknownField(parcel, temp);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, validate);
    // A missing coordinate stays at 0.0.
    return new LatLng(latitude, longitude);
  }

  @Override
  public final Object[] newArray(int i) {
    return new LatLng[i];
  }
}
