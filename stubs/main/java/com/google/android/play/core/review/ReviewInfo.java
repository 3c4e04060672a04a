package com.google.android.play.core.review;

/**
 * Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review), which needs the
 * Play Store on the device: the token a granted review request hands to launchReviewFlow. It
 * carries nothing here.
 */
public class ReviewInfo {
    ReviewInfo() {
    }
}
