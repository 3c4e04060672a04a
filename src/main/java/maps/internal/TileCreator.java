package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class TileCreator implements Parcelable.Creator {
  public TileCreator() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    byte[] data = null;
    int width = 0;
    int height = 0;
    int validate = s3.b_2.r(parcel);
    while (parcel.dataPosition() < validate) {
      int temp = parcel.readInt();
      switch ((char) temp) {
        case 2:
          width = s3.b_2.n(parcel, temp);
          break;
        case 3:
          height = s3.b_2.n(parcel, temp);
          break;
        case 4:
          // The length comes from the field header, and the array is read from the current
          // position.
          int length = s3.b_2.p(parcel, temp);
          int position = parcel.dataPosition();
          // A zero-length field gives null data, not an empty array.
          if (length == 0) {
            data = null;
            break;
          } else {
            data = parcel.createByteArray();
            // Jumps to the end of the field as given by the header, whatever createByteArray
            // consumed.
            parcel.setDataPosition(position + length);
            break;
          }
        default:
          // Unknown field ids are skipped using the size from their header.
          s3.b_2.q(parcel, temp);
          break;
      }
    }
    s3.b_2.h(parcel, validate);

    return new Tile(width, height, data);
  }

  @Override
  public final Object[] newArray(int i) {
    return new Tile[i];
  }
}
