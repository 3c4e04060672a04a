// Stand-in for the Google Mobile Ads interstitial load callback
// (com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback).
package interstitial;

import ads.AdLoadError;

public abstract class InterstitialLoadCallback {
    public void onAdFailedToLoad(AdLoadError error) {
    }

    public void onAdLoaded(Object ad) {
    }
}
