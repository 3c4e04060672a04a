/*
 * Declares a Binder-style interface (it extends IInterface) with one factory per ad format:
 * banner, interstitial, rewarded, app-open and search. It also has a factory for the shared ads
 * settings object. Each manager factory takes the context as a Wrapper and a client version. All
 * but the search factory also take an AdapterCreator, and the settings factory takes only the
 * context.
 */
package app.ads;

import android.os.IInterface;

import app.wrapper.Wrapper;

public interface AdManagerCreator extends IInterface {
    BannerAdManager createBannerAdManager(Wrapper context, AdapterCreator adapterCreator, int clientVersion);

    InterstitialAdManager createInterstitialAdManager(Wrapper context, String adUnitId, AdapterCreator adapterCreator, int clientVersion);

    AdManager createRewardedAdManager(Wrapper context, AdSizeInfo adSize, String adUnitId, AdapterCreator adapterCreator, int clientVersion);

    AdManager createAppOpenAdManager(Wrapper context, AdSizeInfo adSize, String adUnitId, AdapterCreator adapterCreator, int clientVersion);

    AdManager createSearchAdManager(Wrapper context, AdSizeInfo adSize, String adUnitId, int clientVersion);

    MobileAdsSettings createMobileAdsSettings(Wrapper context);
}
