/*
 * Rebuilds an AdResponseParcel from a Parcel in safe-parcel format. It reads the object header to
 * find where the object ends and then loops over tagged fields. By field id it fills in a code,
 * two strings, a nested AdResponseParcel and a binder, and at the end it checks that reading
 * stopped exactly at that end.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        String otherText = null;
        AdResponseParcel adResponseParcel = null;
        IBinder binder = null;
        // Fields missing from the parcel keep these defaults: zero for the code and null for the
        // rest.
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id. The full header
            // still goes to each reader so it can find the field's size.
            switch ((char) header) {
                case 1:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    otherText = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    // The nested response is decoded with AdResponseParcel's own creator.
                    adResponseParcel = SafeParcelReader.createParcelable(parcel, header, AdResponseParcel.CREATOR);
                    break;
                case 5:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields still
                    // decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AdResponseParcel(code, text, otherText, adResponseParcel, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdResponseParcel[size];
    }
}
