/*
 * Client-side Binder proxy for the native ad view delegate creator, bound to that interface
 * descriptor.
 */
package app.ads;

import android.os.IBinder;

public final class NativeAdViewDelegateCreator extends BinderProxy implements NativeAdViewDelegateCreatorInterface {

    public NativeAdViewDelegateCreator(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator", 0);
    }
}
