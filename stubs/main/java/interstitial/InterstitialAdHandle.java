// Stand-in for the Google Mobile Ads interstitial (com.google.android.gms.ads.interstitial.InterstitialAd).
// It loads nothing: every load reports "no fill" to the callback.
package interstitial;

import android.content.Context;

import ads.AdLoadError;
import ads.AdRequestData;

public class InterstitialAdHandle {
    public static void load(Context context, String adUnitId, AdRequestData request, InterstitialLoadCallback callback) {
        callback.onAdFailedToLoad(new AdLoadError());
    }
}
