package app.core;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Records the interstitial load outcome on its manager. loaded becomes true only after the handle
 * is stored.
 */
public class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final AdManager.InterstitialAdManager interstitial;

    public InterstitialLoadListener(AdManager.InterstitialAdManager ad)
    {
        super();
        this.interstitial = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        interstitial.logInterstitial("AdMob interbanner failed: " + adError.toString());
        // Only the loaded flag is cleared. Any previously stored interstitialAd is left in place.
        interstitial.loaded = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        interstitial.logInterstitial("AdMob interbanner rcvd");
        interstitial.interstitialAd = interstitialAd;
        interstitial.loaded = true;
    }
}
