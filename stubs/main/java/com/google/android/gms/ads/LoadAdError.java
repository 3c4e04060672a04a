// Stand-in for the Google Mobile Ads load error (com.google.android.gms.ads.LoadAdError). The
// stand-in ad views only ever report "no fill".
package com.google.android.gms.ads;

public class LoadAdError {
    @Override
    public String toString() {
        return "Code: 3, Message: No fill.";
    }
}
