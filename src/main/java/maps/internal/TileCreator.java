/*
 * Rebuilds a Tile from a safe-parcel: width and height are ints in fields 2 and 3, and field 4
 * holds the byte data, all read until the object's end offset.
 */
package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TileCreator implements Parcelable.Creator {
  public TileCreator() {}

  @Override
  public final Object createFromParcel(Parcel parcel) {
    byte[] data = null;
    int width = 0;
    int height = 0;
    int end = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch ((char) header) {
        case 2:
          width = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          height = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          // readSize gives field 4's declared length; a length of 0 yields null data rather than
          // an empty array.
          int length = SafeParcelReader.readSize(parcel, header);
          int position = parcel.dataPosition();
          if (length == 0) {
            data = null;
            break;
          } else {
            data = parcel.createByteArray();
            // Seeks to the field's start plus its declared length, so the loop resumes at the next
            // header whatever createByteArray consumed.
            parcel.setDataPosition(position + length);
            break;
          }
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);

    return new Tile(width, height, data);
  }

  @Override
  public final Object[] newArray(int i) {
    return new Tile[i];
  }
}
