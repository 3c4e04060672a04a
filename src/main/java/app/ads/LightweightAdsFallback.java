/*
 * Stands in for an ad manager when ads cannot be served. Each loadAd call logs an error, posts a
 * FallbackNotifier holding this object to the main-thread handler, and reports failure. Only the
 * ad listener is stored, in a public field the notifier can reach through the instance it gets.
 * Every other setter does nothing and every getter returns null.
 */
package app.ads;

import app.billing2.FallbackNotifier;
import app.wrapper.Wrapper;

public final class LightweightAdsFallback extends AdManagerBase {
    /**
     * Stays null until setAdListener is called.
     */
    public AdEventListener listener;

    @Override
    public final void setVideoOptions(VideoOptionsInfo videoOptions) {
    }

    @Override
    public final String getAdUnitId() {
        return null;
    }

    @Override
    public final void setMetadataListener(AdMetadataListener metadataListener) {
    }

    @Override
    public final void setAdClickListener(AdClickListener clickListener) {
    }

    @Override
    public final void setWrapper(Wrapper wrapper) {
    }

    @Override
    public final void setImmersive(boolean immersive) {
    }

    @Override
    public final void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void setAdSize(AdSizeInfo adSize) {
    }

    @Override
    public final void setAppEventListener(AppEventListener appEventListener) {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void setManualImpressions(boolean enabled) {
    }

    @Override
    public final Wrapper getWrapper() {
        return null;
    }

    @Override
    public final boolean loadAd(AdRequestInfo request) {
        AdLog.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Posts the fallback notification to the main thread
        MainThread.handler.post(new FallbackNotifier(this));
        // The false result is returned right away; the notifier runs later through the main-thread
        // handler, not inside this call.
        return false;
    }

    @Override
    public final AdInfo getAdInfo() {
        return null;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final VideoControllerInfo getVideoController() {
        return null;
    }

    @Override
    public final AdSizeInfo getAdSize() {
        return null;
    }

    @Override
    public final void setAdEventCallback(AdEventCallback callback) {
    }

    @Override
    public final void loadAdWithCallback(AdRequestInfo request, AdLoadCallback callback) {
    }
}
