package s3;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' SafeParcelReader (com.google.android.gms.common.internal.safeparcel):
 * reads what s3.c_2 writes.
 */
public final class b_2 {

    private b_2() {
    }

    /** The size of the field whose header was just read. */
    public static int p(Parcel p, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000)
            return (header >> 16) & 0xFFFF;
        return p.readInt();
    }

    /** Reads an object header and returns the position where the object ends. */
    public static int r(Parcel p) {
        int header = p.readInt();
        int size = p(p, header);
        int start = p.dataPosition();
        if ((char) header != 20293)
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        int end = start + size;
        if (end < start || end > p.dataSize())
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        return end;
    }

    public static void h(Parcel p, int end) {
        if (p.dataPosition() != end)
            throw new IllegalArgumentException("Overread allowed size end=" + end);
    }

    /** Skips a field. */
    public static void q(Parcel p, int header) {
        int size = p(p, header);
        p.setDataPosition(p.dataPosition() + size);
    }

    /** Checks that a field has the given size. */
    public static void s(Parcel p, int header, int required) {
        int size = p(p, header);
        if (size != required)
            throw new IllegalArgumentException("Expected size " + required + " got " + size);
    }

    public static int n(Parcel p, int header) {
        s(p, header, 4);
        return p.readInt();
    }

    public static float k(Parcel p, int header) {
        s(p, header, 4);
        return p.readFloat();
    }

    public static boolean i(Parcel p, int header) {
        s(p, header, 4);
        return p.readInt() != 0;
    }

    public static IBinder m(Parcel p, int header) {
        int size = p(p, header);
        int start = p.dataPosition();
        if (size == 0)
            return null;
        IBinder value = p.readStrongBinder();
        p.setDataPosition(start + size);
        return value;
    }

    public static String d(Parcel p, int header) {
        int size = p(p, header);
        int start = p.dataPosition();
        if (size == 0)
            return null;
        String value = p.readString();
        p.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T c(Parcel p, int header, Parcelable.Creator<T> creator) {
        int size = p(p, header);
        int start = p.dataPosition();
        if (size == 0)
            return null;
        T value = creator.createFromParcel(p);
        p.setDataPosition(start + size);
        return value;
    }
}
