// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView), which needs
// Google Play services and an ad network. It loads nothing and shows nothing: every load reports
// "no fill" to the listener.
package ads;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {
    private AdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(BannerSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestData request) {
        if (this.listener != null)
            this.listener.onAdFailedToLoad(new AdLoadError());
    }
}
