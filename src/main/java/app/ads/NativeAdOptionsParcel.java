/*
 * Writes native-ad request options into a parcel using a tagged-field layout. A header is opened
 * with beginHeader, then one tagged entry is written per field with ids 1 to 8, and finishHeader
 * closes the header. Booleans go as the ints 1 or 0 and the video options as a nested parcelable.
 * NativeAdOptionsCreator, exposed as CREATOR, reads the parcel back.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public final class NativeAdOptionsParcel extends ParcelableBase {
    public static final Parcelable.Creator<NativeAdOptionsParcel> CREATOR = new NativeAdOptionsCreator();
    public final int adChoicesPlacement;
    public final boolean allowCustomClick;
    public final int format;
    public final boolean hasVideo;
    public final int mediaAspectRatio;
    public final int orientation;
    public final boolean requestMultipleImages;
    public final VideoOptionsInfo videoOptions;

    /**
     * Field ids follow this argument order, from format as 1 to adChoicesPlacement as 8, not the
     * order the fields are declared in.
     */
    public NativeAdOptionsParcel(int format, boolean hasVideo, int orientation, boolean allowCustomClick, int mediaAspectRatio, VideoOptionsInfo videoOptions, boolean requestMultipleImages, int adChoicesPlacement) {
        this.format = format;
        this.hasVideo = hasVideo;
        this.orientation = orientation;
        this.allowCustomClick = allowCustomClick;
        this.mediaAspectRatio = mediaAspectRatio;
        this.videoOptions = videoOptions;
        this.requestMultipleImages = requestMultipleImages;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position is given to finishHeader at the end, which must run after every
        // field has been written.
        int header = ParcelWriter.beginHeader(dest, 20293);
        // Each field header packs a 4-byte length (high 16 bits) with the field id (low 16 bits)
        dest.writeInt(262145);
        dest.writeInt(this.format);
        // 262146 is 4 << 16 | 2, so field 2 carries four data bytes, here the hasVideo flag as 1
        // or 0.
        dest.writeInt(262146);
        dest.writeInt(this.hasVideo ? 1 : 0);
        dest.writeInt(262147);
        dest.writeInt(this.orientation);
        dest.writeInt(262148);
        dest.writeInt(this.allowCustomClick ? 1 : 0);
        dest.writeInt(262149);
        dest.writeInt(this.mediaAspectRatio);
        // Field 6 is written through ParcelWriter instead of inline, because a nested parcelable
        // has no fixed 4-byte length.
        ParcelWriter.writeParcelable(dest, 6, this.videoOptions, flags, false);
        dest.writeInt(262151);
        dest.writeInt(this.requestMultipleImages ? 1 : 0);
        // 262152 is 4 << 16 | 8, marking adChoicesPlacement as field 8.
        dest.writeInt(262152);
        dest.writeInt(this.adChoicesPlacement);
        ParcelWriter.finishHeader(dest, header);
    }
}
