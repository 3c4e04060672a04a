package maps.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** A map image tile which can be used by a tile overlay. */
public final class Tile extends AbstractSafeParcelable {
  public static final Parcelable.Creator<Tile> CREATOR = new TileCreator();

  /** Provides access to the width of this tile. */
  public final int width;

  public final int height;

  /** Provides access to the raw data stored in this tile. */
  public final byte[] data;

  public Tile(int width, int height, byte[] data) {
    this.width = width;
    this.height = height;
    this.data = data;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    int outerPosition = SafeParcelWriter.beginVariableData(out, 20293);
    // 262146 is field 2 with a four-byte size; 262147 is field 3.
    out.writeInt(262146);
    out.writeInt(width);
    out.writeInt(262147);
    out.writeInt(height);
    // A null data array writes no field 4, and TileCreator then reads data back as null.
    if (this.data != null) {
      // Reserves a size header for field 4 and fills it in once the bytes have been written.
      int dataStart = SafeParcelWriter.beginVariableData(out, 4);
      out.writeByteArray(data);
      SafeParcelWriter.finishVariableData(out, dataStart);
    }
    SafeParcelWriter.finishVariableData(out, outerPosition);
  }
}
