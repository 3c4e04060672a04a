/*
 * Rebuilds an f_2 from a field-tagged parcel. It reads the object header to find where the data
 * ends, then reads tagged fields up to that point. The ints for ids 1, 2 and 3 are kept and any
 * other id is skipped.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.f_2;

import app.parcel.ParcelReader;

public final class IntTripleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // Fields absent from the parcel stay 0, so an empty payload yields f_2(0, 0, 0).
        int third = 0;
        int first = 0;
        int second = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            char fieldId = (char) header;
            if (fieldId == 1) {
                first = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                second = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                // Skipping by the header lets parcels with extra fields be read without error.
                ParcelReader.skipField(parcel, header);
            } else {
                third = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow the field ids, so the value of field 1 comes first.
        return new f_2(first, second, third);
    }

    @Override
    public final Object[] newArray(int size) {
        return new f_2[size];
    }
}
