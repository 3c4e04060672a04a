package app.ads;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import wrapper.RemoteObject;

/**
 * Binder stub that maps each transaction code to one MediationAdapterClient call. In every case
 * the fields are read in the order the sender wrote them, so reordering any read shifts all later
 * ones.
 */
public abstract class MediationAdapterStub extends RemoteStub implements MediationAdapterClient {
    public MediationAdapterStub() {
        // This descriptor names the interface on the binder, and callers must use the same string.
        super("com.google.android.gms.ads.internal.mediation.client.IMediationAdapter");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2, int flags) {
        // Shared by the listener-taking cases; each case assigns it on every branch before use.
        final MediationAdapterListener startAdOfferwall;
        final ClientMarkerInterface setEmbeddedAdManager;
        switch (code) {
            case 1: {
                // Wire order for code 1 is wrapper, size parcelable, request parcelable, string,
                // then listener binder.
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final PoiSearch poiSearch = ParcelHelper.readParcelable(parcel, PoiSearch.CREATOR);
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                // A null binder becomes a null listener, which is handed to the client as is.
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    // A listener in the same process is used directly; a binder from elsewhere is
                    // wrapped in a proxy.
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadBannerAd(wrapper, poiSearch, moonPhaseNames, uuid, startAdOfferwall);
                // The no-exception header is written only after the client call returns.
                parcel2.writeNoException();
                return true;
            }
            case 2: {
                final RemoteObject viewWrapper = this.getViewWrapper();
                // The exception header goes before the result, since the caller reads it first.
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, viewWrapper);
                return true;
            }
            case 3: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadInterstitialAd(wrapper, moonPhaseNames, uuid, startAdOfferwall);
                parcel2.writeNoException();
                return true;
            }
            case 4: {
                this.pause();
                parcel2.writeNoException();
                return true;
            }
            case 5: {
                this.destroy();
                parcel2.writeNoException();
                return true;
            }
            case 6: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final PoiSearch poiSearch = ParcelHelper.readParcelable(parcel, PoiSearch.CREATOR);
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                // Codes 6, 7 and 35 read a second string between the first string and the listener
                // binder.
                final String marker = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadBannerAdWithId(wrapper, poiSearch, moonPhaseNames, uuid, marker, startAdOfferwall);
                parcel2.writeNoException();
                return true;
            }
            case 7: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                final String marker = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadNativeAd(wrapper, moonPhaseNames, uuid, marker, startAdOfferwall);
                parcel2.writeNoException();
                return true;
            }
            case 8: {
                this.resume();
                parcel2.writeNoException();
                return true;
            }
            case 9: {
                this.stopAd();
                parcel2.writeNoException();
                return true;
            }
            case 10: {
                // Java evaluates arguments left to right, so the order is wrapper, request,
                // string, callback, string. Here the callback comes before the last string.
                this.loadRewardedAdWithId(RemoteObject.Stub.asInterface(parcel.readStrongBinder()), ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR), parcel.readString(), AdapterCallbackProxy.asInterface(parcel.readStrongBinder()), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            case 11: {
                this.loadAdWithUnit(ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            case 12: {
                this.initialize();
                parcel2.writeNoException();
                return true;
            }
            case 13: {
                final boolean initialized = this.isInitialized();
                parcel2.writeNoException();
                final ClassLoader loader = ParcelHelper.classLoader;
                // A boolean is sent as 1 for true and 0 for false.
                parcel2.writeInt((int)(initialized ? 1 : 0));
                return true;
            }
            case 14: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String name = parcel.readString();
                final String data = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                // The options parcelable and string list are read after the listener binder,
                // because these arguments are evaluated after the locals above.
                this.requestInterstitialAd(wrapper, moonPhaseNames, name, data, startAdOfferwall, ParcelHelper.readParcelable(parcel, NativeAdOptionsParcel.CREATOR), parcel.createStringArrayList());
                parcel2.writeNoException();
                return true;
            }
            case 15: {
                // Codes 15 and 16 reply with a null interface without calling the client.
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, null);
                return true;
            }
            case 16: {
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, null);
                return true;
            }
            case 17: {
                final Bundle networkExtras = this.getNetworkExtras();
                parcel2.writeNoException();
                ParcelHelper.writeParcelable(parcel2, networkExtras);
                return true;
            }
            case 18: {
                final Bundle bannerExtras = this.getBannerExtras();
                parcel2.writeNoException();
                ParcelHelper.writeParcelable(parcel2, bannerExtras);
                return true;
            }
            case 19: {
                final Bundle rewardedExtras = this.getRewardedExtras();
                parcel2.writeNoException();
                ParcelHelper.writeParcelable(parcel2, rewardedExtras);
                return true;
            }
            case 20: {
                this.showAdWithIds(ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR), parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            case 21: {
                this.resumeAd(RemoteObject.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            case 22: {
                parcel2.writeNoException();
                final ClassLoader loader = ParcelHelper.classLoader;
                // Code 22 replies 0 without calling the client.
                parcel2.writeInt(0);
                return true;
            }
            case 23: {
                // Order for code 23 is wrapper binder, callback binder, then string list.
                this.loadRewardedAd(RemoteObject.Stub.asInterface(parcel.readStrongBinder()), AdapterCallbackProxy.asInterface(parcel.readStrongBinder()), parcel.createStringArrayList());
                parcel2.writeNoException();
                return true;
            }
            case 24: {
                final SdkInfoParcel sdkInfo = this.getSdkInfo();
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, sdkInfo);
                return true;
            }
            case 25: {
                final ClassLoader loader = ParcelHelper.classLoader;
                // Any nonzero int counts as true.
                this.setMuted(parcel.readInt() != 0);
                parcel2.writeNoException();
                return true;
            }
            case 26: {
                final VersionInfoParcel versionInfo = this.getVersionInfo();
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, versionInfo);
                return true;
            }
            case 27: {
                final AdapterInfoParcel adapterInfo = this.getAdapterInfo();
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, adapterInfo);
                return true;
            }
            case 28: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.showInterstitialAd(wrapper, moonPhaseNames, uuid, startAdOfferwall);
                parcel2.writeNoException();
                return true;
            }
            case 30: {
                this.destroyAd(RemoteObject.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            case 31: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    setEmbeddedAdManager = null;
                } else {
                    // The initialization callback uses its own descriptor, distinct from the
                    // listener one.
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
                    if (local instanceof ClientMarkerInterface) {
                        setEmbeddedAdManager = (ClientMarkerInterface)local;
                    } else {
                        setEmbeddedAdManager = new AdapterInitializationCallbackProxy(binder);
                    }
                }
                // The typed list is read last, after the callback binder.
                this.initializeAdapters(wrapper, setEmbeddedAdManager, parcel.createTypedArrayList(LabeledExtrasParcel.CREATOR));
                parcel2.writeNoException();
                return true;
            }
            case 32: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadRewardedInterstitialAd(wrapper, moonPhaseNames, uuid, startAdOfferwall);
                parcel2.writeNoException();
                return true;
            }
            case 33: {
                final com.google.android.gms.internal.ads.f_2 videoView = this.getVideoView();
                parcel2.writeNoException();
                ParcelHelper.writeParcelable(parcel2, videoView);
                return true;
            }
            case 34: {
                final com.google.android.gms.internal.ads.f_2 nativeView = this.getNativeView();
                parcel2.writeNoException();
                ParcelHelper.writeParcelable(parcel2, nativeView);
                return true;
            }
            case 35: {
                final RemoteObject wrapper = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                final PoiSearch poiSearch = ParcelHelper.readParcelable(parcel, PoiSearch.CREATOR);
                final MoonPhaseNames moonPhaseNames = ParcelHelper.readParcelable(parcel, MoonPhaseNames.CREATOR);
                final String uuid = parcel.readString();
                final String marker = parcel.readString();
                final IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    startAdOfferwall = null;
                } else {
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                    if (local instanceof MediationAdapterListener) {
                        startAdOfferwall = (MediationAdapterListener)local;
                    } else {
                        startAdOfferwall = new MediationAdapterListenerProxy(binder);
                    }
                }
                this.loadAdWithAdSize(wrapper, poiSearch, moonPhaseNames, uuid, marker, startAdOfferwall);
                parcel2.writeNoException();
                return true;
            }
            case 36: {
                final SignalsInfoParcel signalsInfo = this.getSignalsInfo();
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, signalsInfo);
                return true;
            }
            case 37: {
                this.setContext(RemoteObject.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            // Covers unknown codes and the gap at 29.
            default: {
                return false;
            }
        }
    }
}
