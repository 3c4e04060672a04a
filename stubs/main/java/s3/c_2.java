package s3;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' SafeParcelWriter (com.google.android.gms.common.internal.safeparcel).
 * A field is an int header (field id in the low 16 bits; 0xFFFF in the high bits and the size in
 * the next int), then its payload.
 */
public final class c_2 {

    private c_2() {
    }

    /** Begins a field (or, with id 20293, a whole object) whose size is written by j. */
    public static int i(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Writes the size of the field begun at start. */
    public static void j(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public static void c(Parcel p, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                p.writeInt(id);
            return;
        }
        int start = i(p, id);
        p.writeStrongBinder(value);
        j(p, start);
    }

    public static void d(Parcel p, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                p.writeInt(id);
            return;
        }
        int start = i(p, id);
        value.writeToParcel(p, flags);
        j(p, start);
    }

    public static void e(Parcel p, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                p.writeInt(id);
            return;
        }
        int start = i(p, id);
        p.writeString(value);
        j(p, start);
    }
}
