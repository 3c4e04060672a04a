package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' SafeParcelReader (com.google.android.gms.common.internal.safeparcel):
 * reads what SafeParcelWriter writes.
 */
public final class SafeParcelReader {

    private SafeParcelReader() {
    }

    /** The size of the field whose header was just read. */
    public static int readSize(Parcel p, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000)
            return (header >> 16) & 0xFFFF;
        return p.readInt();
    }

    /** Reads an object header and returns the position where the object ends. */
    public static int validateObjectHeader(Parcel p) {
        int header = p.readInt();
        int size = readSize(p, header);
        int start = p.dataPosition();
        // Like the size checks below, this throws IllegalArgumentException, whereas Play services'
        // SafeParcelReader throws its own SafeParcelReader.ParseException, a RuntimeException, so
        // a catch for that type never sees these errors.
        if ((char) header != 20293)
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        int end = start + size;
        if (end < start || end > p.dataSize())
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        return end;
    }

    public static void ensureAtEnd(Parcel p, int end) {
        if (p.dataPosition() != end)
            throw new IllegalArgumentException("Overread allowed size end=" + end);
    }

    /** Skips a field. */
    public static void skipUnknownField(Parcel p, int header) {
        int size = readSize(p, header);
        p.setDataPosition(p.dataPosition() + size);
    }

    /** Checks that a field has the given size. */
    public static void checkSize(Parcel p, int header, int required) {
        int size = readSize(p, header);
        if (size != required)
            throw new IllegalArgumentException("Expected size " + required + " got " + size);
    }

    public static int readInt(Parcel p, int header) {
        checkSize(p, header, 4);
        return p.readInt();
    }

    public static float readFloat(Parcel p, int header) {
        checkSize(p, header, 4);
        return p.readFloat();
    }

    public static boolean readBoolean(Parcel p, int header) {
        checkSize(p, header, 4);
        return p.readInt() != 0;
    }

    public static IBinder readIBinder(Parcel p, int header) {
        int size = readSize(p, header);
        int start = p.dataPosition();
        if (size == 0)
            return null;
        IBinder value = p.readStrongBinder();
        p.setDataPosition(start + size);
        return value;
    }

    public static String createString(Parcel p, int header) {
        int size = readSize(p, header);
        int start = p.dataPosition();
        if (size == 0)
            return null;
        String value = p.readString();
        p.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel p, int header, Parcelable.Creator<T> creator) {
        int size = readSize(p, header);
        int start = p.dataPosition();
        if (size == 0)
            return null;
        T value = creator.createFromParcel(p);
        p.setDataPosition(start + size);
        return value;
    }
}
