package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' SafeParcelWriter (com.google.android.gms.common.internal.safeparcel).
 * A field is an int header (field id in the low 16 bits; 0xFFFF in the high bits and the size in
 * the next int), then its payload.
 */
public final class SafeParcelWriter {

    private SafeParcelWriter() {
    }

    /** Begins a field (or, with id 20293, a whole object) whose size is written by finishVariableData. */
    public static int beginVariableData(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Writes the size of the field begun at start. */
    public static void finishVariableData(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public static void writeIBinder(Parcel p, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                p.writeInt(id);
            return;
        }
        int start = beginVariableData(p, id);
        p.writeStrongBinder(value);
        finishVariableData(p, start);
    }

    public static void writeParcelable(Parcel p, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                p.writeInt(id);
            return;
        }
        int start = beginVariableData(p, id);
        value.writeToParcel(p, flags);
        finishVariableData(p, start);
    }

    public static void writeString(Parcel p, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                p.writeInt(id);
            return;
        }
        int start = beginVariableData(p, id);
        p.writeString(value);
        finishVariableData(p, start);
    }
}
