package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnFailureListener (com.google.android.gms:play-services-tasks),
 * which needs Play services on the device: called with the exception of a failed Task.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
