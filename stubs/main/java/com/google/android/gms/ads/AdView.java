// Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView), which needs
// Google Play services and an ad network. It loads nothing and shows nothing: every load reports
// "no fill" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check for ad size or unit id here, where the real view throws without them.
     */
    public void loadAd(AdRequest request) {
        if (this.listener != null)
            this.listener.onAdFailedToLoad(new LoadAdError());
    }
}
