/*
 * Decodes incoming Binder transactions for the mediation adapter interface and dispatches each one
 * to the matching abstract MediationAdapterClient method, which subclasses implement. For a known
 * code, dispatchTransaction reads arguments from parcel in the exact order the caller wrote them.
 * It then calls one method, writes the no-exception header to reply, and then writes any result.
 * Binder arguments become the local object when it lives in this process and a proxy otherwise.
 * Codes without a case return false and write nothing.
 */
package app.ads;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import wrapper.RemoteObject;

/**
 * Subclasses supply every interface method; this class adds only transaction decoding.
 */
public abstract class MediationAdapterStub extends RemoteStub implements MediationAdapterClient {
    public MediationAdapterStub() {
        // The descriptor passed up identifies this interface. The listener and
        // initialization-callback descriptors below are separate strings checked with
        // queryLocalInterface.
        super("com.google.android.gms.ads.internal.mediation.client.IMediationAdapter");
    }

    /**
     * Returns true once a known code has been handled; flags is never consulted.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Declared once outside the switch and final, so each case path that uses them assigns
        // them exactly once.
        final MediationAdapterListener listener;
        final ClientMarkerInterface initializationCallback;
        switch (code) {
            case 1: {
                // Code 1 reads the wrapper binder, size, request, uuid, then the listener binder.
                // Reading out of this order would misalign every later field.
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdSizeInfo adSize = ParcelHelper.readParcelable(parcel, AdSizeInfo.CREATOR);
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                // A null binder gives a null listener, which is passed straight on, so
                // implementations must accept null.
                if (binder == null) {
                    listener = null;
                } else {
                    // Inside the same process queryLocalInterface returns the listener itself,
                    // skipping a proxy; otherwise the binder is wrapped in
                    // MediationAdapterListenerProxy.
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadBannerAd(wrapper, adSize, request, uuid, listener);
                // The exception header precedes any result, so the caller can check it before
                // reading data.
                reply.writeNoException();
                return true;
            }
            case 2: {
                // Code 2 takes no arguments and writes the returned wrapper as a strong interface.
                final RemoteObject viewWrapper = this.getViewWrapper();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, viewWrapper);
                return true;
            }
            case 3: {
                // Code 3 has the same layout as code 1 without the ad size.
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadInterstitialAd(wrapper, request, uuid, listener);
                reply.writeNoException();
                return true;
            }
            case 4: {
                this.pause();
                reply.writeNoException();
                return true;
            }
            case 5: {
                this.destroy();
                reply.writeNoException();
                return true;
            }
            case 6: {
                // Code 6 has code 1's layout with a marker string read between uuid and the
                // listener binder.
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdSizeInfo adSize = ParcelHelper.readParcelable(parcel, AdSizeInfo.CREATOR);
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final String marker = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadBannerAdWithId(wrapper, adSize, request, uuid, marker, listener);
                reply.writeNoException();
                return true;
            }
            case 7: {
                // Code 7 has code 3's layout plus a marker string before the listener.
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final String marker = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadNativeAd(wrapper, request, uuid, marker, listener);
                reply.writeNoException();
                return true;
            }
            case 8: {
                this.resume();
                reply.writeNoException();
                return true;
            }
            case 9: {
                this.stopAd();
                reply.writeNoException();
                return true;
            }
            case 10: {
                // Java evaluates arguments left to right, so the reads happen as wrapper, request,
                // uuid, callback binder, marker, matching the write order. Moving them into
                // separate statements must keep that order.
                this.loadRewardedAdWithId(RemoteObject.Stub.asInterface(parcel.readStrongBinder()), ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR), parcel.readString(), AdapterCallbackProxy.asInterface(parcel.readStrongBinder()), parcel.readString());
                reply.writeNoException();
                return true;
            }
            case 11: {
                // Code 11 reads the request and then one string.
                this.loadAdWithUnit(ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR), parcel.readString());
                reply.writeNoException();
                return true;
            }
            case 12: {
                this.initialize();
                reply.writeNoException();
                return true;
            }
            case 13: {
                // Code 13 encodes the boolean as an int: true becomes 1, false becomes 0.
                final boolean initialized = this.isInitialized();
                reply.writeNoException();
                final ClassLoader loader = ParcelHelper.classLoader;
                reply.writeInt((int)(initialized ? 1 : 0));
                return true;
            }
            case 14: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String name = parcel.readString();
                final String data = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                // Options and the keyword list are read inside the argument list. Left-to-right
                // evaluation keeps them after the listener binder, where the caller wrote them.
                this.requestInterstitialAd(wrapper, request, name, data, listener, ParcelHelper.readParcelable(parcel, NativeAdOptionsParcel.CREATOR), parcel.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            case 15: {
                // Codes 15 and 16 call no method and reply with a null interface.
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, null);
                return true;
            }
            case 16: {
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, null);
                return true;
            }
            case 17: {
                // Codes 17, 18 and 19 send their bundles with writeParcelable, unlike the info
                // results, which use writeStrongInterface.
                final Bundle networkExtras = this.getNetworkExtras();
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, networkExtras);
                return true;
            }
            case 18: {
                final Bundle bannerExtras = this.getBannerExtras();
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, bannerExtras);
                return true;
            }
            case 19: {
                final Bundle rewardedExtras = this.getRewardedExtras();
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, rewardedExtras);
                return true;
            }
            case 20: {
                // Code 20 reads the request, then name, then data, in argument order.
                this.showAdWithIds(ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR), parcel.readString(), parcel.readString());
                reply.writeNoException();
                return true;
            }
            case 21: {
                // Code 21 reads one wrapper binder.
                this.resumeAd(RemoteObject.Stub.asInterface(parcel.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 22: {
                reply.writeNoException();
                final ClassLoader loader = ParcelHelper.classLoader;
                // Code 22 calls no method and replies 0, which a boolean reader sees as false.
                reply.writeInt(0);
                return true;
            }
            case 23: {
                // Code 23 reads the wrapper, the callback binder resolved by AdapterCallbackProxy,
                // then a string list.
                this.loadRewardedAd(RemoteObject.Stub.asInterface(parcel.readStrongBinder()), AdapterCallbackProxy.asInterface(parcel.readStrongBinder()), parcel.createStringArrayList());
                reply.writeNoException();
                return true;
            }
            case 24: {
                final SdkInfoParcel sdkInfo = this.getSdkInfo();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, sdkInfo);
                return true;
            }
            case 25: {
                final ClassLoader loader = ParcelHelper.classLoader;
                // Any nonzero int mutes, so 1 and 2 both give true and only 0 gives false.
                this.setMuted(parcel.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            case 26: {
                final VersionInfoParcel versionInfo = this.getVersionInfo();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, versionInfo);
                return true;
            }
            case 27: {
                final AdapterInfoParcel adapterInfo = this.getAdapterInfo();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, adapterInfo);
                return true;
            }
            case 28: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                // Code 28 reads the same layout as code 3 but shows rather than loads the
                // interstitial.
                this.showInterstitialAd(wrapper, request, uuid, listener);
                reply.writeNoException();
                return true;
            }
            case 30: {
                // Code 30 reads one wrapper binder.
                this.destroyAd(RemoteObject.Stub.asInterface(parcel.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 31: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    initializationCallback = null;
                } else {
                    // Code 31 uses the initialization-callback descriptor and falls back to
                    // AdapterInitializationCallbackProxy for a remote binder.
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
                    if (local instanceof ClientMarkerInterface) {
                        initializationCallback = (ClientMarkerInterface)local;
                    } else {
                        initializationCallback = new AdapterInitializationCallbackProxy(binder);
                    }
                }
                // The extras list is read after the callback. createTypedArrayList gives null when
                // the written length is negative.
                this.initializeAdapters(wrapper, initializationCallback, parcel.createTypedArrayList(LabeledExtrasParcel.CREATOR));
                reply.writeNoException();
                return true;
            }
            case 32: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                // Code 32 shares code 3's layout and calls the rewarded-interstitial loader.
                this.loadRewardedInterstitialAd(wrapper, request, uuid, listener);
                reply.writeNoException();
                return true;
            }
            case 33: {
                final com.google.android.gms.internal.ads.f_2 videoView = this.getVideoView();
                reply.writeNoException();
                // Codes 33 and 34 send their results with writeParcelable.
                ParcelHelper.writeParcelable(reply, videoView);
                return true;
            }
            case 34: {
                final com.google.android.gms.internal.ads.f_2 nativeView = this.getNativeView();
                reply.writeNoException();
                ParcelHelper.writeParcelable(reply, nativeView);
                return true;
            }
            case 35: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final AdSizeInfo adSize = ParcelHelper.readParcelable(parcel, AdSizeInfo.CREATOR);
                final AdRequestParcel request = ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                final String uuid = parcel.readString();
                final String marker = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    listener = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        listener = (MediationAdapterListener)local;
                    } else {
                        listener = new MediationAdapterListenerProxy(binder);
                    }
                }
                // Code 35 shares code 6's layout, marker included, and calls loadAdWithAdSize.
                this.loadAdWithAdSize(wrapper, adSize, request, uuid, marker, listener);
                reply.writeNoException();
                return true;
            }
            case 36: {
                final SignalsInfoParcel signalsInfo = this.getSignalsInfo();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, signalsInfo);
                return true;
            }
            case 37: {
                // Code 37 reads one wrapper binder.
                this.setContext(RemoteObject.Stub.asInterface(parcel.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            default: {
                // An unknown code is reported as unhandled by returning false.
                return false;
            }
        }
    }
}
