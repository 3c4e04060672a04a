package app.core;

import ads.AdLoadError;

import interstitial.InterstitialAdHandle;
import interstitial.InterstitialLoadCallback;

/**
 * Records the interstitial load outcome on its manager. loaded becomes true only after the handle
 * is stored.
 */
public class InterstitialLoadListener extends InterstitialLoadCallback {
    public final AdManager.InterstitialAdManager interstitial;

    public InterstitialLoadListener(AdManager.InterstitialAdManager ad)
    {
        super();
        this.interstitial = ad;
    }

    @Override
    public void onAdFailedToLoad(AdLoadError adError) {
        interstitial.logInterstitial("AdMob interbanner failed: " + adError.toString());
        // Only the loaded flag is cleared. Any previously stored interstitialAd is left in place.
        interstitial.loaded = false;
    }

    @Override
    public void onAdLoaded(Object interstitialAd) {
        // The result must be an InterstitialAdHandle, or this cast throws.
        InterstitialAdHandle ia = (InterstitialAdHandle) interstitialAd;
        interstitial.logInterstitial("AdMob interbanner rcvd");
        interstitial.interstitialAd = ia;
        interstitial.loaded = true;
    }
}
