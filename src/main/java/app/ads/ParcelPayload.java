/*
 * Writes a name, a time, a response parcel and extras as numbered fields 1 to 4 inside one object
 * header. CREATOR supplies the reading side, which must expect the same ids.
 */
package app.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.SafeParcelableBase;

/**
 * A {@link Parcelable} holding a name, a time, an {@link AdResponseParcel} and extras.
 */
public final class ParcelPayload extends SafeParcelableBase {
    public final String name;
    public final Bundle extras;
    /**
     * Unlike name and extras, payload and time stay mutable after construction.
     */
    public AdResponseParcel payload;
    public long time;

    public ParcelPayload(String name, long time, AdResponseParcel payload, Bundle extras) {
        this.name = name;
        this.time = time;
        this.payload = payload;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start offset must reach finishObjectHeader after the last field, so every
        // field is written between these two calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, name,                      false);
                                        // header of field 2 with a size of 8 bytes
                                        parcel.writeInt(0x00080002);
                                        // The long must follow its hand-written header
                                        // immediately; anything between them would shift field 2.
                                        parcel.writeLong(time);
        ParcelWriter.writeParcelable(parcel, 3, payload, flags, false);
        ParcelWriter.writeBundle(parcel, 4, extras,                    false);
        ParcelWriter.finishObjectHeader(parcel,  start);
    }

    public static final Parcelable.Creator<ParcelPayload> CREATOR = new ParcelPayloadCreator();
}
