/*
 * Passes the Google Mobile Ads interstitial load callback back onto one InterstitialAdManager,
 * logging each outcome through the manager's prefixed logger.
 */
package app.core;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Records the interstitial load outcome on its manager. loaded becomes true only after the ad
 * is stored.
 */
public class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final AdManager.InterstitialAdManager manager;

    public InterstitialLoadListener(AdManager.InterstitialAdManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        manager.logInterstitial("AdMob interbanner failed: " + adError.toString());
        // A failure clears the flag without touching interstitialAd.
        manager.loaded = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        manager.logInterstitial("AdMob interbanner rcvd");
        manager.interstitialAd = interstitialAd;
        manager.loaded = true;
    }
}
