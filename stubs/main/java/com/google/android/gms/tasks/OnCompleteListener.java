package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms:play-services-tasks),
 * which needs Play services on the device: called once when its Task completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
