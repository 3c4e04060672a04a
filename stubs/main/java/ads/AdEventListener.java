// Stand-in for the Google Mobile Ads banner listener (com.google.android.gms.ads.AdListener).
package ads;

public abstract class AdEventListener {
    public void onAdFailedToLoad(AdLoadError error) {
    }

    public void onAdLoaded() {
    }
}
