/*
 * Binder-style interface for reading a native ad's assets. These are the text fields, images and
 * icon, star rating, media view, video controller and extras. The media view comes back as a
 * Wrapper and the image collections as raw Lists.
 */
package app.ads;

import android.os.IInterface;

import java.util.List;

import app.wrapper.Wrapper;

public interface NativeAd extends IInterface {
    Wrapper getMediaView();

    String getBody();

    List getImages();

    String getCallToAction();

    String getAdvertiser();

    String getHeadline();

    AdImage getIcon();

    String getPrice();

    double getStarRating();

    String getStore();

    VideoControllerInfo getVideoController();

    AdExtras getExtras();

    List getCustomImages();
}
