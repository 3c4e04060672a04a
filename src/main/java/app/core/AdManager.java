/*
 * Gates and loads Google Mobile Ads banners and interstitials. areAdsEnabled is the shared gate:
 * ads run unless adContext is set and WidgetUtils.isPremium reports true for its context. AdLoader
 * sizes a banner from the screen's dp dimensions, requests it, and swaps it into a RelativeLayout
 * container once it arrives. The container must be set through showBanner or showBannerInContainer
 * first, because the load listener reads the field. InterstitialAdManager starts its load from the
 * constructor, and InterstitialLoadListener writes the loaded ad and flag back onto it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import es.garlelor.weather.WidgetUtils;

import java.util.Date;

public class AdManager {
    /**
     * Optional; log drops messages while it is null.
     */
    public Logger logger;
    /**
     * When non-null this must be a WidgetUtils.AppContext, because areAdsEnabled casts it and the
     * cast throws ClassCastException otherwise.
     */
    public AdContext adContext;

    public void log(String message) {
        if (this.logger != null)
            this.logger.log("AppAdMob: " + message);
    }

    public boolean areAdsEnabled()
    {
        // A null context counts as non-premium, so ads stay enabled by default.
        if (this.adContext == null || !WidgetUtils.isPremium(((WidgetUtils.AppContext) this.adContext).context))
            return true;
        else
            return false;
    }

    public static class AdLoader extends AdManager {
        public RelativeLayout container;
        public final Activity activity;
        public final AdConfig config;

        public AdLoader(Activity activity, AdConfig adConfig) {
            this.activity = activity;
            this.logger = adConfig.logger;
            this.adContext = adConfig.adContext;
            this.config = adConfig;

            // This only logs. The actual blocking happens in showBanner and showBannerInContainer,
            // which check the gate again before loading.
            if (!areAdsEnabled()) {
                log("Ads free operation enabled - not loading banners");
            }
        }

        @SuppressLint("MissingPermission")
        public final void loadBanner() {

            // Returns before any AdView is created, so a config without a unit id never touches
            // the ads library.
            if (this.config.adUnitId == null) {
                log("AdMob is disabled because of NULL value.");
                return;
            }

            AdView adView = new AdView(this.activity);

            // Width in dp comes from the window's display. For example, 1080 px at density 2.625
            // gives 411, because the cast truncates 411.4.
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            Context context = this.activity;
            AdSize adSize;
            // screen height in dp, or -1 when it can't be determined
            int screenHeight = -1;
            if (context != null) {
                // The height prefers the application context's resources, while the width above
                // comes from the activity's window, so the two are measured from different
                // sources.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    context = applicationContext;
                }
                Resources resources = context.getResources();
                if (resources != null) {
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    if (displayMetrics != null && resources.getConfiguration() != null) {
                        screenHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                    }
                }
            }
            // Without a height there is no cap to apply, so the size falls back to AdSize.INVALID.
            if (screenHeight == -1) {
                adSize = AdSize.INVALID;
            } else {
                // The cap is 15% of screen height and never more than 90 dp; an 891 dp tall screen
                // gives min(90, 134) = 90.
                int maxBannerHeight = Math.min(90, Math.round(screenHeight * 0.15f));
                int bannerHeight = maxBannerHeight;
                // Steps through width bands, scaling the matching standard banner to the width. A
                // 411 dp screen lands in the last band, round(411 / 320 * 50) = 64. An 800 dp
                // screen gives round(98.9) = 99 before the cap trims it to 90.
                if (adWidth > 655) bannerHeight = Math.round((adWidth / 728.0f) * 90.0f);
                else if (adWidth > 632) bannerHeight = 81;
                else if (adWidth > 526) bannerHeight = Math.round((adWidth / 468.0f) * 60.0f);
                else if (adWidth > 432) bannerHeight = 68;
                else bannerHeight = Math.round((adWidth / 320.0f) * 50.0f);

                bannerHeight = Math.min(bannerHeight, maxBannerHeight);
                // The 50 dp floor is applied after the cap, so it wins on short screens: a 300 dp
                // tall screen caps at 45 but still gets 50.
                bannerHeight = Math.max(bannerHeight, 50);

                adSize = new AdSize(adWidth, bannerHeight);
            }

            adSize.adaptive = true;
            adView.setAdSize(adSize);
            adView.setAdUnitId(this.config.adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    log("AdMob not loaded -- error: " + adError.toString());
                }

                @Override
                public void onAdLoaded() {
                    // Clears earlier children so repeated loads leave a single banner, and makes a
                    // possibly hidden container visible.
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    container.addView(adView);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        public void showBannerInContainer(int containerId) {
            if (!areAdsEnabled()) {
                log("Showing of ads is prohibited");
                return;
            }

            RelativeLayout container;

            try
            {
                // Stores the view in the field for the load listener. A view that is not a
                // RelativeLayout throws ClassCastException, which is caught and logged.
                container = this.container = (RelativeLayout) this.activity.findViewById(containerId);
            }
            catch (Exception e)
            {
                log("Failed finding ad container " + containerId);
                return;
            }

            // findViewById yields null when the id is not in the current layout.
            if (container == null) {
                log("Can't find layout container id " + containerId);
                return;
            }

            this.loadBanner();
        }

        public void showBanner(RelativeLayout container) {
            if (!areAdsEnabled()) {
                log("Showing of ads is prohibited");
                return;
            }

            // Replaces any earlier container. The listener reads the field when the ad arrives, so
            // a still-pending load also lands in this newest container.
            this.container = container;
            this.loadBanner();
        }


    }

    public interface AdCallback {

    }

    public interface AdContext {

    }

    public static class AdConfig {
        public Logger logger;
        public AdContext adContext;
        public String adUnitId;

        public AdConfig(Logger logger, AdContext adContext, String adUnitId) {
            this.logger = logger;
            this.adContext = adContext;
            this.adUnitId = adUnitId;
        }
    }

    public static class InterstitialAdManager extends AdManager {
        public Activity activity;
        public String adUnitId;
        public InterstitialAd interstitialAd;
        public boolean loaded = false;
        public Date requestedAt = new Date();
        public AdCallback listener;

        /**
         * Loading starts immediately; the ad arrives later through InterstitialLoadListener, which
         * sets interstitialAd and loaded.
         */
        public InterstitialAdManager(Activity activity, AdConfig config) {
            this.adUnitId = config.adUnitId;
            this.logger = config.logger;
            this.activity = activity;

            // Unlike AdLoader, this requires a non-null adContext, since its context field is read
            // directly here.
            if (WidgetUtils.isPremium(((WidgetUtils.AppContext) config.adContext).context)) {
                this.logInterstitial("Not loading InterAd because showing of ads is prohibited.");
                return;
            }

            AdRequest request = new AdRequest.Builder().build();

            InterstitialAd.load(this.activity, this.adUnitId, request, new InterstitialLoadListener(this));
        }

        /**
         * Adds an "Inter: " prefix after log's own prefix, so messages read "AppAdMob: Inter:
         * ...".
         */
        public final void logInterstitial(String message) {
            this.log("Inter: " + message);
        }
    }
}
