// Stand-in for the Google Mobile Ads interstitial (com.google.android.gms.ads.interstitial.InterstitialAd).
// It loads nothing: every load reports "no fill" to the callback.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Called at once inside load here, where the real SDK calls back later.
        callback.onAdFailedToLoad(new LoadAdError());
    }
}
