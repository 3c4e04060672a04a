/*
 * Parcelable pair of a label string and a bundle of extras, written in safe-parcel format with the
 * label as field 1 and the extras as field 2 inside one object header.
 */
package app.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LabeledExtrasParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LabeledExtrasParcel> CREATOR = new LabeledExtrasParcelCreator();
    public final String label;
    public final Bundle extras;

    public LabeledExtrasParcel(String label, Bundle extras) {
        this.label = label;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header start is kept so that finishObjectHeader can go back and fill in the object's
        // total length after the fields are written.
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Passing false means a null value is left out of the parcel rather than written as a null
        // field.
        SafeParcelWriter.writeString(parcel, 1, this.label, false);
        SafeParcelWriter.writeBundle(parcel, 2, this.extras, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
