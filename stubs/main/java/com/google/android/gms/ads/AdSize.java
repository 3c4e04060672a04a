// Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize INVALID = new AdSize(-1, -1);

    public boolean adaptive;

    /**
     * Width and height are ignored here, unlike the real AdSize.
     */
    public AdSize(int width, int height) {
    }
}
