// Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads.AdSize).
package ads;

public class BannerSize {
    public static final BannerSize INVALID_SIZE = new BannerSize(-1, -1);

    public boolean adaptive;

    public BannerSize(int width, int height) {
    }
}
