// Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest and its Builder).
package ads;

public class AdRequestData {
    public AdRequestData(Builder builder) {
    }

    public static class Builder {
    }
}
