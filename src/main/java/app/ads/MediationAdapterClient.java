/*
 * Declares what a mediation adapter exposes over Binder: loading banner, interstitial, rewarded,
 * rewarded-interstitial and native ads; showing, pausing, resuming, stopping and destroying them;
 * initialization; and getters for extras bundles, version, SDK, signals and adapter info.
 * MediationAdapterStub implements the receiving side by turning each transaction code into one
 * call here. Most load methods take the RemoteObject wrapper first and a MediationAdapterListener
 * last. The rewarded loaders take an AdapterCallback instead.
 */
package app.ads;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

import wrapper.RemoteObject;

public interface MediationAdapterClient extends IInterface {

    com.google.android.gms.internal.ads.f_2 getVideoView();

    com.google.android.gms.internal.ads.f_2 getNativeView();

    AdapterInfoParcel getAdapterInfo();

    Bundle getBannerExtras();

    void requestInterstitialAd(RemoteObject wrapper, AdRequestParcel request, String name, String data, MediationAdapterListener listener, NativeAdOptionsParcel options, List<String> keywords);

    void loadBannerAdWithId(RemoteObject wrapper, AdSizeInfo adSize, AdRequestParcel request, String uuid, String marker, MediationAdapterListener callback);

    void loadBannerAd(RemoteObject wrapper, AdSizeInfo adSize, AdRequestParcel request, String uuid, MediationAdapterListener callback);

    void loadAdWithAdSize(RemoteObject wrapper, AdSizeInfo adSize, AdRequestParcel request, String uuid, String marker, MediationAdapterListener callback);

    void loadInterstitialAd(RemoteObject wrapper, AdRequestParcel request, String uuid, MediationAdapterListener callback);

    void destroyAd(RemoteObject wrapper);

    void showInterstitialAd(RemoteObject wrapper, AdRequestParcel request, String uuid, MediationAdapterListener callback);

    void resumeAd(RemoteObject wrapper);

    void loadRewardedAd(RemoteObject wrapper, AdapterCallback callback, List<String> keywords);

    RemoteObject getViewWrapper();

    void showAdWithIds(AdRequestParcel request, String name, String data);

    void destroy();

    void loadAdWithUnit(AdRequestParcel request, String name);

    void loadRewardedAdWithId(RemoteObject wrapper, AdRequestParcel request, String uuid, AdapterCallback callback, String marker);

    void loadRewardedInterstitialAd(RemoteObject wrapper, AdRequestParcel request, String uuid, MediationAdapterListener callback);

    void pause();

    void resume();

    void loadNativeAd(RemoteObject wrapper, AdRequestParcel request, String uuid, String marker, MediationAdapterListener callback);

    void stopAd();

    /**
     * Crosses the binder as an int, 1 for true and 0 for false.
     */
    boolean isInitialized();

    void initialize();

    VersionInfoParcel getVersionInfo();

    Bundle getNetworkExtras();

    Bundle getRewardedExtras();

    /**
     * The stub resolves this callback from its own descriptor, separate from the listener one, and
     * reads extras as a typed list.
     */
    void initializeAdapters(RemoteObject wrapper, ClientMarkerInterface callback, List<LabeledExtrasParcel> extras);

    SdkInfoParcel getSdkInfo();

    SignalsInfoParcel getSignalsInfo();

    void setContext(RemoteObject wrapper);

    void setMuted(boolean muted);
}
