/*
 * Serves one native-ad image both locally and across Binder. Local callers use the getters. Remote
 * calls enter through RemoteStub.onTransact, which checks the descriptor given here and forwards
 * to dispatchTransaction. Every value is fixed at construction, and each drawable request, local
 * or remote, wraps it in a new ObjectWrapper.
 */
package app.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;

import app.wrapper.ObjectWrapper;
import app.wrapper.Wrapper;

public final class NativeAdImage extends RemoteStub implements AdImage {
    public final Drawable drawable;
    public final double scale;
    public final int width;
    public final int height;
    public final Uri uri;

    public NativeAdImage(Drawable drawable, Uri uri, double scale, int width, int height) {
        // Remote callers must write this same interface token, or RemoteStub's enforceInterface
        // rejects their calls with SecurityException.
        super("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Wrapper getDrawable() {
        return new ObjectWrapper<>(this.drawable);
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final double getScale() {
        return this.scale;
    }

    // Codes 1-5 return the drawable, uri, scale, width and height
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            // Returning false tells Binder the code was not handled.
                            return false;
                        }
                        // Each reply writes the no-exception marker before its value, so the
                        // caller's exception check passes before it reads the result.
                        reply.writeNoException();
                        reply.writeInt(this.height);
                        return true;
                    }
                    reply.writeNoException();
                    reply.writeInt(this.width);
                    return true;
                }
                reply.writeNoException();
                reply.writeDouble(this.scale);
                return true;
            }
            reply.writeNoException();
            ParcelHelper.writeParcelable(reply, this.uri);
            return true;
        }
        // A Drawable cannot be written to a parcel, so it is sent wrapped as an interface through
        // writeInterface.
        ObjectWrapper wrapper = new ObjectWrapper<>(this.drawable);
        reply.writeNoException();
        ParcelHelper.writeInterface(reply, wrapper);
        return true;
    }
}
